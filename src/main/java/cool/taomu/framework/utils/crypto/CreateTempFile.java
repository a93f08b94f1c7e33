/*
 * Writes the bytes as they are to a new file in the default temporary directory, named with prefix
 * taomu and suffix .tmp. Deleting it is the caller's job, and I/O errors are rethrown unchanged.
 */
package cool.taomu.framework.utils.crypto;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.xtext.xbase.lib.Exceptions;

/**
 * 创建临时文件
 */
public class CreateTempFile {
	/**
	 * 把数据原样写入一个临时文件，用完由调用者删除
	 *
	 * @param data 数据
	 * @param charset 数据的字符集，字节不做转换
	 */
	public static File create(final byte[] data, final String charset) {
		try {
			final File file = File.createTempFile("taomu", ".tmp");
			FileUtils.writeByteArrayToFile(file, data);
			return file;
		} catch (Throwable _e) {
			throw Exceptions.sneakyThrow(_e);
		}
	}
}
