/*
 * Pins the unit chosen for each size band, with one decimal digit above plain bytes.
 */
package cool.taomu.framework.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ByteToSizeTest {
	@Test
	public void terabytesAndPetabytesKeepTheirFraction() {
		// 11258999068426 / 1024^4 is about 10.24, printed as 10.2TB; 1688849860263936 / 1024^5 is
		// exactly 1.5.
		assertEquals("10.2TB", ByteToSize.sizeDescription("11258999068426"));
		assertEquals("1.5PB", ByteToSize.sizeDescription("1688849860263936"));
	}

	@Test
	public void eachSmallerUnitHasItsBranch() {
		assertEquals("1.5GB", ByteToSize.sizeDescription("1610612736"));
		assertEquals("1.5MB", ByteToSize.sizeDescription("1572864"));
		assertEquals("1.5KB", ByteToSize.sizeDescription("1536"));
		assertEquals("512B", ByteToSize.sizeDescription("512"));
		// Zero and negative sizes both print as 0B.
		assertEquals("0B", ByteToSize.sizeDescription("0"));
		assertEquals("0B", ByteToSize.sizeDescription("-1"));
	}
}
