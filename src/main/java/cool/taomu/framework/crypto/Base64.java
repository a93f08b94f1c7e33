/*
 * Wraps one byte array and encodes or decodes it with Commons Codec, so it can sit inside another
 * ICrypto layer such as AES.
 */
package cool.taomu.framework.crypto;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * Base64 编解码类
 */
@Accessors
public class Base64 implements ICrypto {
	private byte[] data;

	public Base64(final byte[] data) {
		this.data = data;
	}

	/**
	 * 解码，可跨多行
	 */
	@Override
	public byte[] decode() {
		return org.apache.commons.codec.binary.Base64.decodeBase64(data);
	}

	@Override
	public byte[] encode() {
		return org.apache.commons.codec.binary.Base64.encodeBase64(data);
	}

	/**
	 * Replaces the wrapped bytes and returns this, so a layer can be refilled and used in one
	 * expression.
	 */
	@Override
	public ICrypto setData(final byte[] src) {
		this.data = src;
		return this;
	}

	@Override
	@Pure
	public byte[] getData() {
		return this.data;
	}
}
