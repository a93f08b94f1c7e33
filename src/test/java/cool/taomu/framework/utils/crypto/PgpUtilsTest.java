/*
 * Checks PGP encryption and decryption with two key pairs: one where the master key encrypts and
 * one with a separate encryption subkey. Also checks that decryption rejects a signed message with
 * PGPException.
 */
package cool.taomu.framework.utils.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Security;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPException;
import org.junit.jupiter.api.Test;

public class PgpUtilsTest {
	@Test
	public void encryptThenDecryptRoundTripsBytesWithMasterKeyOrEncryptionSubkey() throws Exception {
		// Each test registers Bouncy Castle itself so it can run alone; Security.addProvider
		// leaves an already installed provider in place and returns -1.
		Security.addProvider(new BouncyCastleProvider());
		// All 256 byte values, 0 through 255, so the round trip shows that binary input comes back
		// unchanged.
		final byte[] data = new byte[256];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		final String[][] rings = { { "src/main/resources/publicKey1.txt", "src/main/resources/privateKey1.txt" },
				{ "src/test/resources/pgp/subkeyPublic.txt", "src/test/resources/pgp/subkeyPrivate.txt" } };
		for (final String[] ring : rings) {
			final String publicKey = FileUtils.readFileToString(new File(ring[0]), StandardCharsets.UTF_8);
			final String privateKey = FileUtils.readFileToString(new File(ring[1]), StandardCharsets.UTF_8);
			final byte[] cipher = PgpUtils.encrypt(data, publicKey, true);
			assertArrayEquals(data, PgpUtils.decrypt(cipher, privateKey, "YOUR_KEY_PASSWORD"));
		}
	}

	@Test
	public void decryptRefusesSignedMessage() throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		final byte[] signed = FileUtils.readFileToByteArray(new File("src/test/resources/pgp/signed.asc"));
		final String privateKey = FileUtils.readFileToString(new File("src/test/resources/pgp/subkeyPrivate.txt"), StandardCharsets.UTF_8);
		assertThrows(PGPException.class, () -> PgpUtils.decrypt(signed, privateKey, "YOUR_KEY_PASSWORD"));
	}
}
