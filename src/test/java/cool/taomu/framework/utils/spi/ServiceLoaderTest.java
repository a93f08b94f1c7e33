package cool.taomu.framework.utils.spi;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ServiceLoaderTest {
	public interface JarService {
	}

	public static class JarProvider implements JarService {
	}

	private static URLClassLoader jarLoader(final Path dir, final Class<?> service, final Class<?> provider) throws Exception {
		final File jar = dir.resolve("providers.jar").toFile();
		try (final JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("META-INF/services/" + service.getName()));
			out.write((provider.getName() + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return new URLClassLoader(new URL[] { jar.toURI().toURL() }, ServiceLoaderTest.class.getClassLoader());
	}

	@Test
	public void loadsProviderNamedInsideJar(@TempDir final Path dir) throws Exception {
		try (final URLClassLoader loader = jarLoader(dir, JarService.class, JarProvider.class)) {
			assertInstanceOf(JarProvider.class, ServiceLoader.load(JarService.class, loader).get("JarProvider"));
		}
	}
}
