/*
 * Checks that ReloadableSupplier starts with its given value and, with autoReload set, calls
 * create again once the file's modification time changes, while a supplier without autoReload
 * keeps the first value.
 */
package mirevel.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReloadableSupplierTest {
	@Test
	void changedFileIsReloadedOnlyWithAutoReload(@TempDir Path dir) throws Exception {
		File f = Files.writeString(dir.resolve("v.txt"), "1").toFile();
		class Reader extends ReloadableSupplier<String> {
			Reader(File file, boolean autoReload) { super("start", file, autoReload); }
			/**
			 * create replaces ref, so get returns "reloaded" once a reload has run.
			 */
			public void create() { ref = "reloaded"; }
		}
		Reader auto = new Reader(f, true), manual = new Reader(f, false);
		assertEquals("start", auto.get());
		// Moving the timestamp 5000 ms forward marks the file as changed without depending on how
		// coarse the filesystem's timestamps are.
		assertTrue(f.setLastModified(f.lastModified() + 5000));
		assertEquals("reloaded", auto.get());
		assertEquals("start", manual.get());
	}
}
