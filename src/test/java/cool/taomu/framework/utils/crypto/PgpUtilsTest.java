package cool.taomu.framework.utils.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Security;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

public class PgpUtilsTest {
	@Test
	public void encryptThenDecryptRoundTripsBytes() throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		final byte[] data = new byte[256];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		final String publicKey = FileUtils.readFileToString(new File("src/main/resources/publicKey1.txt"), StandardCharsets.UTF_8);
		final String privateKey = FileUtils.readFileToString(new File("src/main/resources/privateKey1.txt"), StandardCharsets.UTF_8);
		final byte[] cipher = PgpUtils.encrypt(data, publicKey, true);
		assertArrayEquals(data, PgpUtils.decrypt(cipher, privateKey, "YOUR_KEY_PASSWORD"));
	}
}
