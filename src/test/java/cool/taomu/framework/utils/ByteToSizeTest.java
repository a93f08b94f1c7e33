package cool.taomu.framework.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ByteToSizeTest {
	@Test
	public void terabytesAndPetabytesKeepTheirFraction() {
		assertEquals("10.2TB", ByteToSize.sizeDescription("11258999068426"));
		assertEquals("1.5PB", ByteToSize.sizeDescription("1688849860263936"));
	}
}
