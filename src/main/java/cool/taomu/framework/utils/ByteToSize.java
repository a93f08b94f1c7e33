/*
 * Turns a byte count given as a decimal string into a short label in binary units (1024-based),
 * choosing the largest unit from PB down to B that the value reaches. Above bytes, the quotient is
 * formatted with one decimal digit. For example, 1536 becomes "1.5KB" and main's 11258999068426
 * becomes "10.2TB".
 */
package cool.taomu.framework.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.eclipse.xtext.xbase.lib.InputOutput;

@SuppressWarnings("all")
public class ByteToSize {
  public static void main(final String[] args) {
    InputOutput.<String>println(ByteToSize.sizeDescription("11258999068426"));
  }
  
  public static String sizeDescription(final String size) {
    final BigDecimal bsize = new BigDecimal(size);
    // The pattern always shows one fraction digit, so an exact 2048 prints "2.0KB".
    final DecimalFormat format = new DecimalFormat("###.0");
    final BigDecimal pbLimit = new BigDecimal("1125899906842624");
    // The PB and TB checks compare BigDecimal values, so inputs larger than a long can still be
    // handled.
    final boolean isPb = bsize.compareTo(pbLimit) > -1;
    if (isPb) {
      // The divisor is a power of two, so this exact BigDecimal division of a decimal input always
      // terminates.
      final double pbQuotient = bsize.divide(pbLimit).doubleValue();
      final String pbText = format.format(pbQuotient);
      return pbText + "PB";
    }
    final BigDecimal tbLimit = new BigDecimal("1099511627776");
    final boolean isTb = bsize.compareTo(tbLimit) > -1;
    if (isTb) {
      final double tbQuotient = bsize.divide(tbLimit).doubleValue();
      final String tbText = format.format(tbQuotient);
      return tbText + "TB";
    }
    // From here on the size is truncated to a long; a fractional input such as "1.5" is compared
    // as 1.
    final long sizeValue = bsize.longValue();
    final boolean isGb = (sizeValue >= 1073741824);
    if (isGb) {
      final double gbQuotient = (sizeValue / 1.073741824E9);
      final String gbText = format.format(gbQuotient);
      return gbText + "GB";
    }
    final boolean isMb = (sizeValue >= 1048576);
    if (isMb) {
      final double mbQuotient = (sizeValue / 1048576.0);
      final String mbText = format.format(mbQuotient);
      return mbText + "MB";
    }
    final boolean isKb = (sizeValue >= 1024);
    if (isKb) {
      final double kbQuotient = (sizeValue / 1024.0);
      final String kbText = format.format(kbQuotient);
      return kbText + "KB";
    }
    final boolean isBytes = (sizeValue < 1024);
    if (isBytes) {
      // Zero and negative sizes both collapse to "0B".
      final boolean isZero = (sizeValue <= 0);
      if (isZero) {
        return "0B";
      }
      // The caller's original string is echoed rather than the parsed number, so "0512" yields
      // "0512B".
      return size + "B";
    }
    return null;
  }
}
