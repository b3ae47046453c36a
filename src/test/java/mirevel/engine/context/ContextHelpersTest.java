/*
 * Exercises the static helpers that work through the current Context: Attr, Var, BS, Err, Log,
 * Props, Resource, Loader and Xml, plus how ExtentionPoints reports misuse. Before each test a new
 * DynObject is entered, a JdkLog is seeded and an Err scope is opened, so each test's instances
 * live in their own DynObject. A handler on the shared "helpers" logger captures the records for
 * the Log test.
 */
package mirevel.engine.context;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mirevel.context.Context;
import mirevel.core.DynObject;
import mirevel.exception.Errors;
import mirevel.exception.TdETFException;
import mirevel.exception.TdTextException;
import mirevel.exception.TdWrapException;
import mirevel.extention.ExtentionPoints;
import mirevel.log.JdkLog;
import mirevel.util.ResourceLocator;

class ContextHelpersTest {
	final List<LogRecord> records = new ArrayList<>();
	final Logger logger = Logger.getLogger("helpers");

	@BeforeEach
	void enter() {
		Context.enter(new DynObject());
		Log.seed(new JdkLog("helpers"));
		Err.enter();
		// Logger.getLogger("helpers") returns the same logger that JdkLog("helpers") wraps, so
		// this handler sees its records.
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) { records.add(r); }
			public void flush() {}
			public void close() {}
		});
	}

	@AfterEach
	void exit() {
		Context.exit();
		// The logger is shared by the whole JVM, so handlers would pile up across tests without
		// this removal.
		for (Handler h : logger.getHandlers()) logger.removeHandler(h);
	}

	@Test
	void attrNestsAndFallsBackToTheOuterTable() {
		Map<String, Object> outer = new HashMap<>(Map.of("a", 1, "b", 2));
		// Trace: the inner table shadows "a" with 10, while "b" falls back to the outer table's 2.
		// The first END returns only {a=10}, after which "a" is 1 again. The second END returns
		// the outer map itself, and a third END throws.
		Attr.BEGIN(outer);
		Attr.BEGIN();
		Attr.setAttribute("a", 10);
		assertEquals(10, Attr.getAttribute("a"));
		assertEquals(2, Attr.getAttribute("b"));
		assertEquals(Map.of("a", 10), Attr.END());
		assertEquals(1, Attr.getAttribute("a"));
		assertSame(outer, Attr.END());
		assertThrows(IllegalStateException.class, Attr::END);
	}

	@Test
	void varRefusesASecondBegin() {
		Var.BEGIN();
		Var.setVariable("x", 1);
		// Var allows only one open scope at a time.
		assertThrows(IllegalStateException.class, Var::BEGIN);
		assertEquals(Map.of("x", 1), Var.END());
		assertThrows(IllegalStateException.class, Var::END);
	}

	@Test
	void bsUsesTheInnermostStreams() {
		// The nested withInput reads from its own stream and leaves the outer position alone. The
		// outer read(2) then gives 2,3, and withInput returns the unread 4.
		byte[] rest = BS.withInput(new byte[] { 1, 2, 3, 4 }, () -> {
			assertArrayEquals(new byte[] { 1 }, BS.read(1));
			assertArrayEquals(new byte[] { 9 }, BS.withInput(new byte[] { 8, 9 }, () -> BS.read(1)));
			assertArrayEquals(new byte[] { 2, 3 }, BS.read(2));
		});
		assertArrayEquals(new byte[] { 4 }, rest);
		// withOutput returns the bytes written inside it.
		assertArrayEquals(new byte[] { 5, 6 }, BS.withOutput(() -> BS.write(new byte[] { 5, 6 })));
	}

	@Test
	void errCollectsFromNestedScopes() {
		assertFalse(Err.hasErrors());
		Err.addError("outer %d", 1);
		Err.enter("inner source");
		Err.addError(new IOException("io"), "inner");
		Err.exit();
		// The outer error has no source set and shows "[unknown source]". The inner scope adds its
		// own source and a cause line to the same list, so the count is 2.
		assertEquals("head:\n\n1) outer 1\n  at [unknown source]\n\n2) inner\n  at inner source\n"
				+ "  Caused by: java.io.IOException: io\n\n2 errors", Err.toException("head").formatErrors());
	}

	@Test
	void logUnwrapsWrappedExceptionsAndKeepsTextMessages() {
		IOException io = new IOException("io");
		// The wrapped IOException is logged as the throwable. For TdTextException, its own text
		// replaces "dropped" and no throwable is attached.
		Log.error(new TdWrapException(io), "failed %s", "x");
		Log.error(new TdTextException("bad %s", "y"), "dropped");
		assertEquals("failed x", records.get(0).getMessage());
		assertSame(io, records.get(0).getThrown());
		assertEquals("bad y", records.get(1).getMessage());
		assertNull(records.get(1).getThrown());
	}

	@Test
	void propsReadTheContextProperties() {
		Properties p = new Properties();
		p.setProperty("k", "v");
		Context.seed(Properties.class, p);
		assertEquals("v", Props.getProperty("k"));
		assertEquals("d", Props.getProperty("x", "d"));
	}

	@Test
	void resourcePrefersTheBaseFolderOverTheClassPath(@TempDir Path dir) throws IOException {
		Files.writeString(dir.resolve("a.txt"), "file");
		Context.seed(ResourceLocator.class, new ResourceLocator(dir.toFile()));
		// The file under the base folder wins. getFile resolves under the base even for a missing
		// name, the class path supplies this test's own class, and an unknown name gives null.
		assertEquals("file", new String(Resource.getResourceAsStream("a.txt").readAllBytes()));
		assertEquals(dir.resolve("b").toFile(), Resource.getFile("b"));
		assertNotNull(Resource.getResource("mirevel/engine/context/ContextHelpersTest.class"));
		assertNull(Resource.getResourceAsStream("missing"));
	}

	@Test
	void loaderPrefersTheContextClassLoader() throws Exception {
		// Without a seeded loader, String loads normally. The seeded loader answers every
		// findClass with Integer, which proves the lookup goes through it.
		assertSame(String.class, Loader.loadClass("java.lang.String"));
		Context.seed(ClassLoader.class, new ClassLoader(null) {
			protected Class<?> findClass(String name) { return Integer.class; }
		});
		assertSame(Integer.class, Loader.loadClass("no.such.Name"));
	}

	@Test
	void xmlKeepsTheRootAndTheCurrentElement() {
		Xml.begin();
		Xml.push("<a x='1'><b>t</b></a>");
		assertEquals("1", Xml.attr("x"));
		assertEquals("t", Xml.text("b"));
		Xml.withChild("b", () -> Xml.addChild("c", "v"));
		Xml.createAndPush("d", () -> assertEquals("d", Xml.peek().getName()));
		Xml.pop();
		assertTrue(Xml.isEmpty());
		// "c" lands under "b" and "d" becomes an empty child of the root. Attribute quotes come
		// back as double quotes.
		assertEquals("<a x=\"1\"><b>t<c>v</c></b><d/></a>", Xml.end().asXML());
		// After end, pushing "<a>" throws TdETFException.
		assertThrows(TdETFException.class, () -> Xml.push("<a>"));
	}

	@Test
	void extentionPointsReportMisuseWithTheCallersLine() {
		ExtentionPoints ep = new ExtentionPoints();
		// Extension names ignore case: defined as "List", added to as "list" and read as "LIST".
		ep.defineListExtention("List");
		ep.addListExtention("list", "v");
		assertEquals(List.of("v"), ep.getExtention("LIST"));
		ep.defineListExtention("list", new ArrayList());
		ep.addMapExtention("none", "k", "v");
		// Redefining "list" and adding to the undefined "none" are recorded as errors, not thrown.
		// The first error's source is the calling test method's frame.
		List<Errors.Message> ms = Err.toException().getErrors().getMessages();
		assertEquals(2, ms.size());
		StackTraceElement source = (StackTraceElement) ms.get(0).source;
		assertEquals("extentionPointsReportMisuseWithTheCallersLine", source.getMethodName());
		assertTrue(ms.get(1).message.contains("none"));
	}
}
