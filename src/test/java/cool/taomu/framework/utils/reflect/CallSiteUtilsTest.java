/*
 * Checks that CallSiteUtils matches a class to an interface by method shape, not by implements:
 * English never implements Greeting, and Upper's apply serves Quiet's shout.
 */
package cool.taomu.framework.utils.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

public class CallSiteUtilsTest {
	public interface Greeting {
		String greet(String name);
	}

	public static class English {
		public String greet(final String name) {
			return "hello " + name;
		}
	}

	@FunctionalInterface
	public interface Shout {
		String apply(String text);
	}

	@FunctionalInterface
	public interface Quiet {
		static Quiet of() {
			return text -> "";
		}

		String shout(String text);
	}

	public static class Upper {
		public String apply(final String text) {
			return text.toUpperCase();
		}
	}

	public static class NoText {
		public int apply(final Integer value) {
			return value;
		}
	}

	@Test
	public void invokeCallsBoundMethodOfThatName() {
		assertEquals("hello Bob", new CallSiteUtils(Greeting.class).bind(English.class).invoke("greet", "Bob"));
	}

	@Test
	public void bindOnFunctionalInterfaceReturnsResultOrThrows() {
		assertEquals("LOUD", new CallSiteUtils(Shout.class).bind(Upper.class, "loud"));
		// Quiet's abstract method is named shout and it also has a static of(), yet Upper.apply is
		// used, so matching goes by the String-to-String signature.
		assertEquals("LOUD", new CallSiteUtils(Quiet.class).bind(Upper.class, "loud"));
		// NoText.apply takes Integer and returns int, which cannot fit String apply(String), so
		// binding fails with CodecGenerationException.
		assertThrows(CodecGenerationException.class, () -> new CallSiteUtils(Shout.class).bind(NoText.class, "loud"));
	}
}
