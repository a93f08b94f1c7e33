/*
 * Builds one real PKCS12 store per class with keytool and checks that SslUtil turns it into trust
 * and key manager factories. For a missing file or a wrong password it gives null rather than
 * throwing.
 */
package cool.taomu.framework.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SslUtilTest {
	@TempDir
	static Path dir;
	private static String store;

	@BeforeAll
	public static void makeKeyStore() throws Exception {
		store = dir.resolve("store.p12").toString();
		// keytool comes from the JDK running the tests; store and key share one password, which
		// the tests pass back.
		final String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		final Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA",
				"-dname", "CN=test", "-storetype", "PKCS12", "-keystore", store, "-storepass", "changeit",
				"-keypass", "changeit").inheritIO().start();
		// A non-zero exit means no store was written, so setup fails here instead of in every
		// test.
		assertEquals(0, process.waitFor());
	}

	@Test
	public void factoriesComeFromKeyStore() {
		assertTrue(new SslUtil("PKCS12").trustManageFactory(store, "changeit").getTrustManagers().length > 0);
		assertTrue(new SslUtil("PKCS12").keyManageFactory(store, "changeit", "changeit").getKeyManagers().length > 0);
	}

	@Test
	public void missingFileOrWrongPasswordGivesNull() {
		final SslUtil ssl = new SslUtil("PKCS12");
		assertNull(ssl.trustManageFactory(dir.resolve("missing.p12").toString(), "changeit"));
		assertNull(ssl.trustManageFactory(store, "wrong"));
		assertNull(ssl.keyManageFactory(store, "wrong", "changeit"));
	}
}
