/*
 * Checks HandlerPipeLine: handle on an empty pipeline does nothing, addFirst places a handler
 * ahead of those added earlier, and a handler passes the event on only by calling ctx.next.
 */
package mirevel.handler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class HandlerPipeLineTest {
	@Test
	void handlersRunInOrderUntilOneStops() {
		List<String> seen = new ArrayList<>();
		HandlerPipeLine<Handler> p = new HandlerPipeLine<>();
		p.handle("ignored");
		p.addLast((ctx, e) -> { seen.add("b" + e); ctx.next(e); });
		p.addFirst((ctx, e) -> { seen.add("a" + e); ctx.next(e); });
		// This handler never calls ctx.next, so the one added after it is never reached.
		p.addLast((ctx, e) -> seen.add("c" + e));
		p.addLast((ctx, e) -> seen.add("d" + e));
		p.handle(1);
		assertEquals(List.of("a1", "b1", "c1"), seen);
	}
}
