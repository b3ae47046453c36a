/*
 * Tests two caching streams: CachedWriter keeps written text and calls its flush, close and
 * post-close hooks, while WriteOnCloseOutputStream holds all bytes until close and notifies a
 * registered callback. Neither keeps writes made after close.
 */
package mirevel.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CachedStreamsTest {
	final List<String> events = new ArrayList<>();

	@Test
	void cachedWriterCachesUntilCloseAndCallsItsHooks() throws IOException {
		CachedWriter w = new CachedWriter() {
			protected void doFlush() { events.add("flush"); }
			protected void doClose() { events.add("close"); }
			protected void postClose() { events.add("post"); }
		};
		w.write("ab");
		assertEquals("ab", w.getString());
		w.close();
		// The text written after close is not kept, but the write still triggers the flush hook,
		// which gives the last "flush" in events.
		w.write("c");
		assertEquals("ab", w.getString());
		assertEquals(List.of("flush", "close", "post", "flush"), events);
	}

	@Test
	void writeOnCloseHoldsEverythingUntilCloseAndTellsCallbacks() throws IOException {
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		WriteOnCloseOutputStream s = new WriteOnCloseOutputStream(target);
		s.registerCallback(new CachedOutputStreamCallback() {
			public void onFlush(CachedOutputStream cos) { events.add("flush"); }
			public void onClose(CachedOutputStream cos) { events.add("close"); }
		});
		s.write(new byte[] { 1, 2 });
		s.write(3);
		// flush only notifies the callback; the buffered bytes reach target only on close.
		s.flush();
		assertEquals(0, target.size());
		assertArrayEquals(new byte[] { 1, 2, 3 }, s.getBytes());
		s.close();
		s.write(4);
		assertArrayEquals(new byte[] { 1, 2, 3 }, target.toByteArray());
		// The first flush comes from the explicit flush and the second from close; the byte
		// written after close neither reaches target nor notifies.
		assertEquals(List.of("flush", "flush", "close"), events);
	}
}
