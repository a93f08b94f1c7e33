package cool.taomu.framework.crypto;

/**
 * 加解密接口
 */
public interface ICrypto {
	/**
	 * 加密
	 */
	byte[] encode();

	/**
	 * 解密
	 */
	byte[] decode();

	/**
	 * 获取
	 */
	byte[] getData();

	/**
	 * 设置数据包
	 */
	ICrypto setData(byte[] src);
}
