/*
 * Reads config.yml from the classpath with SnakeYAML and maps it onto ConfigureEntity.
 */
package cool.taomu.framework.configure;

import cool.taomu.framework.configure.entity.ConfigureEntity;

import java.io.InputStream;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.yaml.snakeyaml.Yaml;

/**
 * 配置管理
 */
public class ConfigureManage {
	private static final String CONFIG_FILE = "config.yml";

	/**
	 * 从 classpath 读取 config.yml
	 */
	public static ConfigureEntity loadConfig() {
		// try-with-resources closes the stream after parsing, and any failure, checked or not, is
		// rethrown unchanged by sneakyThrow rather than wrapped.
		try (final InputStream input = ConfigureManage.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
			return new Yaml().loadAs(input, ConfigureEntity.class);
		} catch (Throwable _e) {
			throw Exceptions.sneakyThrow(_e);
		}
	}
}
