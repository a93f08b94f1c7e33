/*
 * Encrypts and decrypts byte arrays as OpenPGP messages through Bouncy Castle, with keys passed in
 * as Base64 text. encrypt compresses the data into a ZIP literal packet and encrypts it with CAST5
 * to the first encryption key found in the public key rings. decrypt finds the session-key packet
 * matching a secret key, unlocks that key with the password, then unwraps any compression and
 * returns the literal bytes. Both look up the provider by the name "BC", so a BouncyCastleProvider
 * must be registered in Security before either is called, as main does. Checked exceptions from
 * the library are rethrown unchecked via sneakyThrow.
 */
package cool.taomu.framework.utils.crypto;

import cool.taomu.framework.crypto.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.bouncycastle.util.io.Streams;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.InputOutput;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public class PgpUtils {
	private final static Logger LOG = LoggerFactory.getLogger(PgpUtils.class);
	
	/**
	 * Runs a round trip: it registers the provider, encrypts a fixed string with a public key read
	 * from a resource file, then decrypts the result with the matching private key and password.
	 */
	public static void main(final String[] args) {
		try {
			final BouncyCastleProvider provider = new BouncyCastleProvider();
			Security.addProvider(provider);
			final File keyFile = new File("src/main/resources/publicKey1.txt");
			final String pk = FileUtils.readFileToString(keyFile, Charset.forName("UTF-8"));
			final byte[] data = PgpUtils.encrypt("Hello World!!!! ".getBytes(), pk, true);
			// The ciphertext is binary, not armored, so this printout is not readable text.
			final String text = new String(data, "UTF-8");
			InputOutput.<String>println(text);
			final File privateKeyFile = new File("src/main/resources/privateKey1.txt");
			final String prk = FileUtils.readFileToString(privateKeyFile, Charset.forName("UTF-8"));
			final byte[] d = PgpUtils.decrypt(data, prk, "YOUR_KEY_PASSWORD");
			final String resultText = new String(d, "UTF-8");
			final String line = ("result : " + resultText);
			InputOutput.<String>println(line);
		} catch (Throwable _e) {
			throw Exceptions.sneakyThrow(_e);
		}
	}
	
	public static byte[] decrypt(final byte[] data, final String privateKey, final String password) {
		try {
			try (final ByteArrayInputStream bais = new ByteArrayInputStream(data)) {
				// getDecoderStream accepts either armored or binary input, so callers may pass
				// either form.
				final InputStream input = PGPUtil.getDecoderStream(bais);
				final JcaPGPObjectFactory jpof = new JcaPGPObjectFactory(input);
				PGPEncryptedDataList enc = null;
				// the first object may be a marker packet preceding the encrypted data list
				final Object o = jpof.nextObject();
				if ((o instanceof PGPEncryptedDataList)) {
					enc = (PGPEncryptedDataList)o;
				} else {
					enc = ((PGPEncryptedDataList) jpof.nextObject());
				}
				final byte[] keyBytes = privateKey.getBytes();
				// The private key string must be Base64 of the binary secret key ring bytes,
				// because they go straight into the ring collection without a decoder stream.
				final byte[] pkeyBase64 = new Base64(keyBytes).decode();
				final JcaKeyFingerprintCalculator calculator = new JcaKeyFingerprintCalculator();
				final PGPSecretKeyRingCollection pgpSec = new PGPSecretKeyRingCollection(pkeyBase64, calculator);
				// A message encrypted to several recipients carries one session-key packet per
				// recipient; only one whose key id is in pgpSec can be opened here.
				final Iterator<PGPEncryptedData> edo = enc.getEncryptedDataObjects();
				// pick the encrypted data packet whose key id is present in the secret key ring
				final Functions.Function1<PGPEncryptedData, Boolean> hasSecretKey = (PGPEncryptedData k) -> {
					try {
						final PGPSecretKey secretKey = pgpSec.getSecretKey(((PGPPublicKeyEncryptedData) k).getKeyID());
						return Boolean.valueOf((secretKey != null));
					} catch (Throwable _e) {
						throw Exceptions.sneakyThrow(_e);
					}
				};
				final PGPEncryptedData found = IteratorExtensions.<PGPEncryptedData>findFirst(edo, hasSecretKey);
				final PGPPublicKeyEncryptedData pbe = ((PGPPublicKeyEncryptedData) found);
				final PGPSecretKey secKey = pgpSec.getSecretKey(pbe.getKeyID());
				// The password unlocks the secret key itself; a wrong password makes
				// extractPrivateKey fail.
				final PBESecretKeyDecryptor jpekdb = new JcePBESecretKeyDecryptorBuilder().setProvider("BC").build(password.toCharArray());
				final PGPPrivateKey sKey = secKey.extractPrivateKey(jpekdb);
				// The private key recovers the session key, and the returned stream yields the
				// decrypted packets lazily as they are read.
				final InputStream clear = pbe.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder().setProvider("BC").build(sKey));
				final JcaPGPObjectFactory plain = new JcaPGPObjectFactory(clear);
				Object message = plain.nextObject();
				if (input!=null) {
					input.close();
				}
				try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
					// Only one layer of compression is unwrapped, matching what encrypt produces.
					if ((message instanceof PGPCompressedData)) {
						final PGPCompressedData cData = ((PGPCompressedData) message);
						final InputStream dataStream = cData.getDataStream();
						final JcaPGPObjectFactory fact = new JcaPGPObjectFactory(dataStream);
						message = fact.nextObject();
					}
					// If the message is neither literal data nor a signature list, nothing is
					// written and an empty array is returned.
					if ((message instanceof PGPLiteralData)) {
						final PGPLiteralData ld = ((PGPLiteralData) message);
						final InputStream unc = ld.getInputStream();
						Streams.pipeAll(unc, out);
					} else if ((message instanceof PGPOnePassSignatureList) || (message instanceof PGPSignatureList)) {
						PgpUtils.LOG.info("encrypted message contains a signed message - not literal data.");
						throw new PGPException("encrypted message contains a signed message - not literal data.");
					}
					// The integrity check comes after the literal data has been fully piped out,
					// because the modification detection packet follows the data in the stream.
					if (pbe.isIntegrityProtected()) {
						if (!pbe.verify()) {
							PgpUtils.LOG.info("message failed integrity check");
							throw new PGPException("message failed integrity check");
						} else {
							PgpUtils.LOG.info("message integrity check passed");
						}
					} else {
						PgpUtils.LOG.info("no message integrity check");
					}
					return out.toByteArray();
				}
			}
		} catch (Throwable throwable) {
			throw Exceptions.sneakyThrow(throwable);
		}
	}
	
	public static byte[] encrypt(final byte[] data, final String publicKey, final boolean withIntegrityCheck) {
		try {
			// Unlike decrypt, the Base64-decoded key goes through a decoder stream, so it may hold
			// either armored or binary key rings.
			final byte[] keyBytes = publicKey.getBytes();
			final byte[] decoded = new Base64(keyBytes).decode();
			final ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
			final InputStream input = PGPUtil.getDecoderStream(bais);
			final JcaKeyFingerprintCalculator calculator = new JcaKeyFingerprintCalculator();
			final PGPPublicKeyRingCollection pkrc = new PGPPublicKeyRingCollection(input, calculator);
			// use the first key ring that contains an encryption key
			final Functions.Function1<PGPPublicKey, Boolean> isEncryptionKey = (PGPPublicKey key) -> {
				return Boolean.valueOf(key.isEncryptionKey());
			};
			// A ring qualifies as soon as any of its keys can encrypt; rings are scanned in
			// collection order.
			final Functions.Function1<PGPPublicKeyRing, Boolean> hasEncryptionKey = (PGPPublicKeyRing keyRing) -> {
				final PGPPublicKey found = IteratorExtensions.<PGPPublicKey>findFirst(keyRing.getPublicKeys(), isEncryptionKey);
				return Boolean.valueOf((found != null));
			};
			final PGPPublicKeyRing ring = IteratorExtensions.<PGPPublicKeyRing>findFirst(pkrc.getKeyRings(), hasEncryptionKey);
			// the ring's first encryption key, which may be a subkey rather than the master key
			final PGPPublicKey encKey = IteratorExtensions.<PGPPublicKey>findFirst(ring.getPublicKeys(), isEncryptionKey);
			// The data goes through a temporary file because writeFileToLiteralData takes a File;
			// the finally block deletes it even when encryption throws.
			final File file = CreateTempFile.create(data, "UTF-8");
			try {
				try (final ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
					final PGPCompressedDataGenerator cdg = new PGPCompressedDataGenerator(PGPCompressedData.ZIP);
					// Writes the contents as a binary literal packet inside the ZIP stream, taking
					// the packet's file name and time from the temporary file.
					PGPUtil.writeFileToLiteralData(cdg.open(baos), PGPLiteralData.BINARY, file);
					// Closing the compressor flushes the compressed packet, so it must come before
					// baos is read.
					cdg.close();
					final byte[] bytes = baos.toByteArray();
					JcePGPDataEncryptorBuilder jpdeb = new JcePGPDataEncryptorBuilder(
					        PGPEncryptedData.CAST5);
					// With the flag set, a modification detection packet is added, which decrypt
					// later checks through isIntegrityProtected and verify.
					jpdeb = jpdeb.setWithIntegrityPacket(withIntegrityCheck);
					final SecureRandom random = new SecureRandom();
					final JcePGPDataEncryptorBuilder bc = jpdeb.setSecureRandom(random).setProvider("BC");
					final PGPEncryptedDataGenerator encGen = new PGPEncryptedDataGenerator(bc);
					final JcePublicKeyKeyEncryptionMethodGenerator keyMethod = new JcePublicKeyKeyEncryptionMethodGenerator(encKey);
					encGen.addMethod(keyMethod.setProvider("BC"));
					try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
						// Passing the length ahead of time produces a definite-length packet;
						// closing cout finishes the encrypted packet before out is read.
						final OutputStream cout = encGen.open(out, bytes.length);
						cout.write(bytes);
						cout.close();
						return out.toByteArray();
					}
				}
			} finally {
				file.delete();
	        }
			
		} catch (Throwable _e) {
			throw Exceptions.sneakyThrow(_e);
		}
	}
}
