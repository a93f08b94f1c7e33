/*
 * Runs each library feature once: AES over Base64, PGP with the key pair from src/main/resources,
 * an MD5 digest, and a borrow and return on the shared object pool. Each cipher is decoded by
 * wrapping it in the same chain that encoded it, so the printed text should equal the input. Key
 * paths are relative to the working directory.
 */
import cool.taomu.framework.crypto.AES;
import cool.taomu.framework.crypto.Base64;
import cool.taomu.framework.crypto.Md5;
import cool.taomu.framework.crypto.SimplePgp;
import cool.taomu.framework.objectpool.ObjectPool;
import cool.taomu.framework.objectpool.ObjectPoolFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Uses the library as a caller would. Run from the project root (see README.md).
 */
public class Example {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void main(final String[] args) throws Exception {
		final byte[] data = "Hello World!!!! ".getBytes(StandardCharsets.UTF_8);

		final byte[] aesCipher = new AES(new Base64(data)).encode();
		System.out.println("AES over Base64 : " + new String(new AES(new Base64(aesCipher)).decode(), StandardCharsets.UTF_8));

		final String publicKey = Files.readString(Path.of("src/main/resources/publicKey1.txt"));
		final String privateKey = Files.readString(Path.of("src/main/resources/privateKey1.txt"));
		final byte[] pgpCipher = new SimplePgp(data, publicKey).encode();
		System.out.println("PGP : " + new String(new SimplePgp(pgpCipher, privateKey, "YOUR_KEY_PASSWORD").decode(), StandardCharsets.UTF_8));

		System.out.println("MD5 : " + new String(new Md5(data).encode(), StandardCharsets.US_ASCII));

		// The pool is keyed by Class<Object>, so StringBuilder.class is cast through the raw type.
		final Class<Object> key = (Class) StringBuilder.class;
		final ObjectPool borrowed = ObjectPoolFactory.borrowObject(key);
		System.out.println("pool : borrowed " + borrowed.getInstance().getClass().getName() + " id " + borrowed.getId());
		// Returning the object makes it idle again, which the idle count printed next shows.
		ObjectPoolFactory.returnObject(key, borrowed);
		System.out.println("pool : returned, idle " + ObjectPoolFactory.getInstance().getNumIdle(key));
	}
}
