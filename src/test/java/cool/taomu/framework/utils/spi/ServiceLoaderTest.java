/*
 * Checks the ServiceLoader in this package: providers come from META-INF/services entries and are
 * looked up by @Alias or by simple class name. Constructor arguments are passed on, and reload
 * drops what an earlier class loader added. The jar tests write a provider file into a temporary
 * jar and load it through a child URLClassLoader.
 */
package cool.taomu.framework.utils.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.collect.ImmutableList;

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
	public interface Greeter {
		String greet();
	}

	/**
	 * The alias hi replaces the simple name as the lookup key, so getZlass("Hello") returns null.
	 */
	@Alias("hi")
	public static class Hello implements Greeter {
		private final String name;

		/**
		 * Used when load gets no constructor arguments; load with "Bob" uses the String
		 * constructor instead.
		 */
		public Hello() {
			this("world");
		}

		public Hello(final String name) {
			this.name = name;
		}

		@Override
		public String greet() {
			return "hi " + name;
		}
	}

	public static class Plain implements Greeter {
		@Override
		public String greet() {
			return "plain";
		}
	}

	public static class Extra extends Plain {
	}

	/**
	 * Carries the same alias as Hello without implementing Greeter, so it must never be returned
	 * for hi.
	 */
	@Alias("hi")
	public static class Stranger {
	}

	public interface JarService {
	}

	public static class JarProvider implements JarService {
	}

	private static URLClassLoader jarLoader(final Path dir, final Class<?> service, final Class<?> provider) throws Exception {
		final File jar = dir.resolve("providers.jar").toFile();
		try (final JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry("META-INF/services/" + service.getName()));
			// The comment line, the CRLF endings and the spaces around the class name check that
			// the provider file is parsed leniently.
			out.write(("# providers\r\n " + provider.getName() + " \r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The parent is the test's class loader, so the jar's names resolve to the already loaded
		// classes and instanceof checks hold.
		return new URLClassLoader(new URL[] { jar.toURI().toURL() }, ServiceLoaderTest.class.getClassLoader());
	}

	@Test
	public void loadsProviderNamedInsideJar(@TempDir final Path dir) throws Exception {
		try (final URLClassLoader loader = jarLoader(dir, JarService.class, JarProvider.class)) {
			assertInstanceOf(JarProvider.class, ServiceLoader.load(JarService.class, loader).get("JarProvider"));
		}
	}

	@Test
	public void getsProvidersByAliasOrSimpleNameAndSkipsMissingClassAndNonSubtype() {
		final ServiceLoader<Greeter> loader = ServiceLoader.load(Greeter.class);
		assertEquals("hi world", loader.get("hi").greet());
		assertNull(loader.getZlass("Hello"));
		assertInstanceOf(Plain.class, loader.get("Plain"));
		assertEquals(2, ImmutableList.copyOf(loader.get()).size());
		assertInstanceOf(Greeter.class, loader.first());
	}

	@Test
	public void handsConstructorArgumentsOn() {
		assertEquals("hi Bob", ServiceLoader.load(Greeter.class, "Bob").get("hi").greet());
	}

	@Test
	public void reloadClearsThisServiceRow(@TempDir final Path dir) throws Exception {
		try (final URLClassLoader loader = jarLoader(dir, Greeter.class, Extra.class)) {
			// Extra extends Plain, so it is a valid Greeter found only through the jar, whose
			// loader is closed before reload.
			assertNotNull(ServiceLoader.load(Greeter.class, loader).getZlass("Extra"));
		}
		final ServiceLoader<Greeter> reloaded = ServiceLoader.reload(Greeter.class);
		// reload rebuilds Greeter's entry from the default class loader, so Extra is gone while hi
		// is still found.
		assertNull(reloaded.getZlass("Extra"));
		assertNotNull(reloaded.getZlass("hi"));
	}
}
