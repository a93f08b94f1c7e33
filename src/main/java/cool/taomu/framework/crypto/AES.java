/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using a key string and a
 * 16-byte IV held in fields. It works either on its own byte array or as a wrapper around another
 * ICrypto. Encode runs the inner encode first and encrypts its output. Decode decrypts the inner
 * object's data, stores the plaintext back into it and lets it finish decoding. Any failure is
 * logged and turned into a null result.
 */
package cool.taomu.framework.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES 加密处理类
 */
public class AES implements ICrypto {
	final private Logger LOG = LoggerFactory.getLogger(AES.class);
	/**
	 * Both directions use this IV, so encryption and decryption must share it, and CBC needs
	 * exactly 16 bytes or init throws.
	 */
	private byte[] defaultIv = new byte[] { 50, 70, -2, -85, -4, 45, 21, -6, 50, 70, -2, -85, -4, 45, 21, -6 };
	private String key = "AES_KEY_PLACEHOLDER_32_BYTES_000";
	private ICrypto c;
	private byte[] src;

	public AES(final byte[] src) {
		this.src = src;
	}

	public AES(final String key, final ICrypto c) {
		this.key = key;
		this.c = c;
	}

	public AES(final String key, final byte[] iv, final ICrypto c) {
		this.key = key;
		this.c = c;
		this.defaultIv = iv;
	}

	public AES(final ICrypto c) {
		this.c = c;
	}

	public byte[] encryptBytes(final byte[] src) throws Exception {
		// The key string's bytes in the platform default charset become the raw AES key, so there
		// must be 16, 24 or 32 of them or init fails with an exception.
		final byte[] keyBytes = key.getBytes();
		final SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		final IvParameterSpec ivSpec = new IvParameterSpec(defaultIv);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec); // 初始化
		return cipher.doFinal(src); // 加密
	}

	/**
	 * AES 解密
	 *
	 * @param srcBytes
	 *            待解密内容
	 * @return 解密之后的数据
	 */
	public byte[] decryptBytes(final byte[] srcBytes) throws Exception {
		final byte[] keyBytes = key.getBytes();
		final SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
		final IvParameterSpec ivSpec = new IvParameterSpec(defaultIv);
		final Cipher cipher = Cipher.getInstance(// 创建密码器
				"AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, // 初始化
				secretKey, ivSpec);
		return cipher.doFinal(srcBytes); // 解密
	}

	/**
	 * 返回一个随机的密钥
	 *
	 * @return String 返回base 64 code 类型的密钥
	 */
	private static String createAESKey() throws NoSuchAlgorithmException {
		final byte[] keyBytes = UUID.randomUUID().toString().getBytes();
		final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		final SecureRandom secureRandom = new SecureRandom(keyBytes);
		keyGenerator.init(secureRandom);
		final SecretKey key = keyGenerator.generateKey();
		final byte[] encoded = key.getEncoded();
		final ICrypto base64 = new Base64(encoded);
		final byte[] encode = base64.encode();
		return new String(encode);
	}

	@Override
	public byte[] encode() {
		if (null != c) {
			try {
				return this.encryptBytes(c.encode());
			} catch (Exception e) {
				LOG.info("encode : ", e);
				return null;
			}
		}
		try {
			return this.encryptBytes(src);
		} catch (Exception e) {
			LOG.info("encode : ", e);
		}

		return null;
	}

	@Override
	public byte[] decode() {
		try {
			if (null != c) {
				// The plaintext goes back into the inner object so that its own decode works on
				// it, and the result of that decode is returned.
				byte[] decrypted = this.decryptBytes(c.getData());
				c.setData(decrypted);
				return c.decode();
			} else {
				return this.decryptBytes(src);
			}
		} catch (Exception e) {
			LOG.info("decode : ", e);
		}
		return null;
	}

	@Override
	public byte[] getData() {
		return this.src;
	}

	@Override
	public ICrypto setData(final byte[] src) {
		this.src = src;
		return this;
	}
}
