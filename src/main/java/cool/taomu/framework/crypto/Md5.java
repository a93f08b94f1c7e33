/*
 * Computes an MD5 digest of the held bytes and returns it as the bytes of its lowercase
 * hexadecimal text, 32 bytes long; a hash cannot be reversed, so decode always throws.
 */
package cool.taomu.framework.crypto;

import org.apache.commons.codec.digest.DigestUtils;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

@Accessors
public class Md5 implements ICrypto {
	private byte[] data;

	public Md5(final byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] decode() {
		throw new UnsupportedOperationException("TODO: auto-generated method stub");
	}

	@Override
	public byte[] encode() {

		return DigestUtils.md5Hex(data).getBytes();
	}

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
