package cool.taomu.framework.utils.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class ReflectUtilsTest {
	public static class Holder {
		private Object value;

		public Holder(final Number value) {
			this.value = value;
		}
	}

	@Test
	public void newInstancePicksConstructorByArgumentClassOrItsSuperclass() throws Exception {
		assertEquals("ab", ReflectUtils.newInstance(StringBuilder.class, "ab").toString());
		final Object holder = ReflectUtils.newInstance(Holder.class, 5);
		assertEquals(5, ReflectUtils.getReflectField(Holder.class, "value").get(holder));
	}

	@Test
	public void setsPrivateFieldAndFindsPublicMethod() throws Exception {
		final Holder holder = new Holder(1);
		ReflectUtils.setReflectFields(Holder.class, "value", holder, "x");
		assertEquals("x", ReflectUtils.getReflectField(Holder.class, "value").get(holder));
		assertEquals(3, ReflectUtils.getMethod(String.class, "length").invoke("abc"));
	}
}
