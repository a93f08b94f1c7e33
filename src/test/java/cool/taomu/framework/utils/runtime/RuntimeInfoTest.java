/*
 * Checks a RuntimeInfo snapshot against this JVM: pid and core count match, and every memory
 * figure is a size string.
 */
package cool.taomu.framework.utils.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class RuntimeInfoTest {
	@Test
	public void snapshotDescribesThisProcess() {
		final RuntimeInfo info = new RuntimeInfo();
		assertEquals(String.valueOf(ProcessHandle.current().pid()), info.getPid());
		assertEquals(Runtime.getRuntime().availableProcessors(), info.getCpuCore());
		for (final String size : Arrays.asList(info.getJvmMemUsed(), info.getJvmMemTotal(), info.getJvmMemFree(),
				info.getJvmMemMax(), info.getHeapMemUsed(), info.getHeapMemMax(), info.getHeapMemCommitted(),
				info.getMemUsed(), info.getMemFree(), info.getMemTotal())) {
			// Accepts forms like 512B or 1.5GB: whole bytes with no decimal, larger units with
			// exactly one decimal digit.
			assertTrue(size.matches("\\d+(\\.\\d[KMGTP])?B"), size);
		}
	}

	@Test
	public void threadTotalCountsEveryThreadGroup() {
		final RuntimeInfo info = new RuntimeInfo();
		// Strictly greater than the current group's count, so threads outside this group must be
		// counted too.
		assertTrue(info.getThreadTotalNum() > Thread.currentThread().getThreadGroup().activeCount());
	}
}
