package cool.taomu.framework.utils.runtime;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class RuntimeInfoTest {
	@Test
	public void threadTotalCountsEveryThreadGroup() {
		final RuntimeInfo info = new RuntimeInfo();
		assertTrue(info.getThreadTotalNum() > Thread.currentThread().getThreadGroup().activeCount());
	}
}
