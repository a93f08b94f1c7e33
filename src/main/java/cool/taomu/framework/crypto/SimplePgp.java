/*
 * Performs PGP encryption with a public key and decryption with a private key plus password,
 * handing the cryptography to PgpUtils. It can stand alone on its own bytes or wrap another
 * ICrypto. Encode encrypts the inner object's encoded output, and decode decrypts the inner
 * object's data, writes the plaintext into it and returns its decode result. The key field holds
 * whichever key the chosen constructor received, so an instance is set up for one direction only.
 */
package cool.taomu.framework.crypto;

import cool.taomu.framework.utils.crypto.PgpUtils;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * pgp 加解密类
 */
@Accessors
public class SimplePgp implements ICrypto {
	private ICrypto c = null;
	private String key;
	private String password;
	private byte[] src;

	/**
	 * 用于加密使用
	 * 
	 * @param publicKey
	 */
	public SimplePgp(final byte[] src, final String publicKey) {
		// Each constructor registers the Bouncy Castle provider; adding it again when a provider
		// of that name is already installed leaves the provider list unchanged.
		final BouncyCastleProvider provider = new BouncyCastleProvider();
		Security.addProvider(provider);
		this.src = src;
		this.key = publicKey;
	}

	/**
	 * 用于解密使用
	 * 
	 * @param privateKey
	 */
	public SimplePgp(final byte[] src, final String privateKey, final String password) {
		final BouncyCastleProvider provider = new BouncyCastleProvider();
		Security.addProvider(provider);
		this.src = src;
		this.key = privateKey;
		this.password = password;
	}

	/**
	 * 用于加密使用
	 * 
	 * @param publicKey
	 */
	public SimplePgp(final ICrypto c, final String publicKey) {
		final BouncyCastleProvider provider = new BouncyCastleProvider();
		Security.addProvider(provider);
		this.c = c;
		this.key = publicKey;
	}

	/**
	 * 用于解密使用
	 * 
	 * @param privateKey
	 */
	public SimplePgp(final ICrypto c, final String privateKey, final String password) {
		final BouncyCastleProvider provider = new BouncyCastleProvider();
		Security.addProvider(provider);
		this.c = c;
		this.key = privateKey;
		this.password = password;
	}

	@Override
	public byte[] decode() {
		if (null != c) {
			final byte[] bytes = PgpUtils.decrypt(c.getData(), this.key, this.password);
			c.setData(bytes);
			return c.decode();
		}
		return PgpUtils.decrypt(src, this.key, this.password);
	}

	@Override
	public byte[] encode() {
		if (null != c) {
			return PgpUtils.encrypt(c.encode(), this.key, true);
		}
		return PgpUtils.encrypt(src, this.key, true);
	}

	@Override
	public byte[] getData() {
		// Returns only this object's own bytes, not the inner object's, even when one is wrapped.
		return this.src;
	}

	@Override
	public ICrypto setData(final byte[] src) {
		this.src = src;
		return this;
	}

	@Pure
	public ICrypto getC() {
		return this.c;
	}

	public void setC(final ICrypto c) {
		this.c = c;
	}

	@Pure
	public String getKey() {
		return this.key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	@Pure
	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	@Pure
	public byte[] getSrc() {
		return this.src;
	}

	public void setSrc(final byte[] src) {
		this.src = src;
	}
}
