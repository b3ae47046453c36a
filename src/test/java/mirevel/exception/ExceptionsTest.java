/*
 * Checks the exception helpers: wrap rethrows unchecked exceptions as they are and wraps checked
 * ones as the cause, the socket and text exceptions build their messages, and filterStackTrace
 * trims the traces along the whole cause chain.
 */
package mirevel.exception;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class ExceptionsTest {
	@Test
	void wrapRethrowsRuntimeExceptionsAndWrapsOthers() {
		IllegalStateException runtime = new IllegalStateException();
		assertSame(runtime, assertThrows(IllegalStateException.class, () -> TdWrapException.wrap(runtime)));
		IOException io = new IOException();
		assertSame(io, assertThrows(TdWrapException.class, () -> TdWrapException.wrap(io)).getCause());
	}

	@Test
	void messagesOfSocketAndTextExceptions() {
		IOException io = new IOException();
		TdSocketException e = assertThrows(TdSocketException.class, () -> TdSocketException.errSocketCreate(io));
		assertEquals("Socket Exception : ERR_SOCKET_CREATE", e.getMessage());
		assertSame(io, e.getCause());
		// The text exception formats its arguments into the pattern, so "bad %s" with "x" gives
		// "bad x".
		assertEquals("bad x", new TdTextException("bad %s", "x").getMessage());
	}

	@Test
	void filterStackTraceKeepsProjectFramesDownTheCauseChain() {
		// Only the frame from a mirevel class survives; the java.Y frame is dropped from outer and
		// also from its cause inner.
		StackTraceElement mine = new StackTraceElement("mirevel.X", "m", null, 1);
		StackTraceElement[] trace = { new StackTraceElement("java.Y", "m", null, 1), mine };
		Exception inner = new Exception();
		Exception outer = new Exception(inner);
		inner.setStackTrace(trace);
		outer.setStackTrace(trace);
		StackTraceElements.filterStackTrace(outer);
		assertArrayEquals(new StackTraceElement[] { mine }, outer.getStackTrace());
		assertArrayEquals(new StackTraceElement[] { mine }, inner.getStackTrace());
	}
}
