/*
 * Sends the same sixteen-byte UTF-8 message through each crypto layer and checks how each reports
 * failure: AES returns null, while Md5 decode and PGP with a wrong passphrase throw.
 */
package cool.taomu.framework.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

public class CryptoTest {
	private static final String PASSWORD = "YOUR_KEY_PASSWORD";
	private final byte[] data = "Hello World!!!! ".getBytes(StandardCharsets.UTF_8);

	@Test
	public void aesRoundTripsAloneAndOverBase64() {
		final byte[] cipher = new AES(data).encode();
		assertArrayEquals(data, new AES(cipher).decode());
		// Decoding needs the same Base64-inside-AES chain around the cipher that encoding used.
		final byte[] chained = new AES(new Base64(data)).encode();
		assertArrayEquals(data, new AES(new Base64(chained)).decode());
	}

	@Test
	public void aesFailuresGiveNull() {
		final byte[] cipher = new AES(new Base64(data)).encode();
		// A different sixteen-character key cannot decrypt this cipher, and decode gives null
		// rather than throwing.
		assertNull(new AES("0123456789abcdef", new Base64(cipher)).decode());
		// The inner AES has a five-character key, so encoding fails there and the outer layer
		// passes back null.
		final ICrypto shortKey = new AES("short", null).setData(data);
		assertNull(new AES("0123456789abcdef", shortKey).setData(data).encode());
	}

	@Test
	public void base64RoundTrips() {
		final byte[] encoded = new Base64(data).encode();
		// Sixteen bytes are five full groups of three plus one byte, so the result is 24
		// characters ending in two = padding signs.
		assertEquals("SGVsbG8gV29ybGQhISEhIA==", new String(encoded, StandardCharsets.US_ASCII));
		assertArrayEquals(data, new Base64(encoded).decode());
	}

	@Test
	public void md5GivesHexDigestAndCannotDecode() {
		final Md5 md5 = new Md5("abc".getBytes(StandardCharsets.UTF_8));
		// Encode gives the 32-character lowercase hex text as ASCII bytes, not the 16 raw digest
		// bytes.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(md5.encode(), StandardCharsets.US_ASCII));
		assertThrows(UnsupportedOperationException.class, md5::decode);
	}

	@Test
	public void simplePgpOverAesRoundTripsAndRefusesWrongPassphrase() throws Exception {
		final String publicKey = FileUtils.readFileToString(new File("src/main/resources/publicKey1.txt"), StandardCharsets.UTF_8);
		final String privateKey = FileUtils.readFileToString(new File("src/main/resources/privateKey1.txt"), StandardCharsets.UTF_8);
		final byte[] cipher = new SimplePgp(new AES(data), publicKey).encode();
		assertArrayEquals(data, new SimplePgp(new AES(cipher), privateKey, PASSWORD).decode());
		assertThrows(Exception.class, () -> new SimplePgp(cipher, privateKey, "wrong").decode());
	}
}
