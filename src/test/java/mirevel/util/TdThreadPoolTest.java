/*
 * Checks that createThreadPool names its threads from the prefix, the first as
 * "web-thread-pool:0", and runs tasks; shutdown sits in finally so the thread does not outlive the
 * test.
 */
package mirevel.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TdThreadPoolTest {
	@Test
	void prefixedPoolNamesItsThreadsAndRunsTasks() throws Exception {
		TdThreadPool pool = TdThreadPool.createThreadPool("web");
		try {
			assertEquals("web-thread-pool:0", pool.submit(() -> Thread.currentThread().getName()).get());
		} finally {
			pool.shutdown();
		}
	}
}
