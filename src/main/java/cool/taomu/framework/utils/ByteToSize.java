package cool.taomu.framework.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

@SuppressWarnings("all")
public class ByteToSize {
  public static void main(final String[] args) {
    InputOutput.<String>println(ByteToSize.sizeDescription("11258999068426"));
  }
  
  public static String sizeDescription(final String size) {
    final BigDecimal bsize = new BigDecimal(size);
    final DecimalFormat format = new DecimalFormat("###.0");
    BigDecimal _bigDecimal = new BigDecimal("1125899906842624");
    final BigDecimal pbLimit = new BigDecimal("1125899906842624");
    int _compareTo = bsize.compareTo(pbLimit);
    final boolean isPb = (_compareTo > (-1));
    if (isPb) {
      final BigDecimal pbDivisor = _bigDecimal;
      final BigDecimal _divide = bsize.divide(pbDivisor);
      final double pbQuotient = _divide.doubleValue();
      final String pbText = format.format(pbQuotient);
      return IterableExtensions.join(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(pbText, "PB")));
    }
    BigDecimal _bigDecimal_1 = new BigDecimal("1099511627776");
    final BigDecimal tbLimit = new BigDecimal("1099511627776");
    int _compareTo_1 = bsize.compareTo(tbLimit);
    final boolean isTb = (_compareTo_1 > (-1));
    if (isTb) {
      final BigDecimal tbDivisor = _bigDecimal_1;
      final BigDecimal _divide_1 = bsize.divide(tbDivisor);
      final double tbQuotient = _divide_1.doubleValue();
      final String tbText = format.format(tbQuotient);
      return IterableExtensions.join(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(tbText, "TB")));
    }
    final long sizeValue = bsize.longValue();
    final boolean isGb = (sizeValue >= 1073741824);
    if (isGb) {
      final long _longValue = bsize.longValue();
      final double gbQuotient = (_longValue / 1.073741824E9);
      final String gbText = format.format(gbQuotient);
      return IterableExtensions.join(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(gbText, "GB")));
    }
    final long sizeValue2 = bsize.longValue();
    final boolean isMb = (sizeValue2 >= 1048576);
    if (isMb) {
      final long _longValue_1 = bsize.longValue();
      final double mbQuotient = (_longValue_1 / 1048576.0);
      final String mbText = format.format(mbQuotient);
      return IterableExtensions.join(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(mbText, "MB")));
    }
    final long sizeValue3 = bsize.longValue();
    final boolean isKb = (sizeValue3 >= 1024);
    if (isKb) {
      final long _longValue_2 = bsize.longValue();
      final double kbQuotient = (_longValue_2 / 1024.0);
      final String kbText = format.format(kbQuotient);
      return IterableExtensions.join(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(kbText, "KB")));
    }
    final long sizeValue4 = bsize.longValue();
    final boolean isBytes = (sizeValue4 < 1024);
    if (isBytes) {
      final long byteValue = bsize.longValue();
      final boolean isZero = (byteValue <= 0);
      if (isZero) {
        return "0B";
      }
      return IterableExtensions.join(Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList(size, "B")));
    }
    return null;
  }
}
