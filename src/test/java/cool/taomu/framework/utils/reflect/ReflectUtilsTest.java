/*
 * Checks that ReflectUtils picks a constructor by the runtime types of its arguments and can read
 * and write private fields.
 */
package cool.taomu.framework.utils.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ReflectUtilsTest {
	public static class Holder {
		private Object value;

		public Holder(final Number value) {
			this.value = value;
		}
	}

	@Test
	public void newInstancePicksConstructorThatAcceptsTheArguments() throws Exception {
		assertEquals("ab", ReflectUtils.newInstance(StringBuilder.class, "ab").toString());
		// Holder takes Number, so an Integer argument must match by assignability.
		final Object holder = ReflectUtils.newInstance(Holder.class, 5);
		assertEquals(5, ReflectUtils.getReflectField(Holder.class, "value").get(holder));
		// A boxed 5 selects ArrayList(int), the capacity constructor, so the list stays empty;
		// List.of selects ArrayList(Collection).
		assertEquals(0, ((ArrayList<?>) ReflectUtils.newInstance(ArrayList.class, 5)).size());
		assertEquals(List.of("a"), ReflectUtils.newInstance(ArrayList.class, List.of("a")));
	}

	@Test
	public void setsPrivateFieldAndFindsPublicMethod() throws Exception {
		final Holder holder = new Holder(1);
		// The private field is declared Object, so a String fits even though the constructor took
		// a Number.
		ReflectUtils.setReflectFields(Holder.class, "value", holder, "x");
		assertEquals("x", ReflectUtils.getReflectField(Holder.class, "value").get(holder));
		assertEquals(3, ReflectUtils.getMethod(String.class, "length").invoke("abc"));
	}
}
