/*
 * Tests Utils helpers: symbolExpander replacing ${name} with a looked-up value, expandParams
 * applying it to XML attributes, parseXML, functions that read element text, attributes and
 * classes, and forList, which tries functions in order.
 */
package mirevel.util;

import static org.junit.jupiter.api.Assertions.*;

import com.google.common.base.Function;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilsTest {
	@Test
	void symbolExpanderReplacesNamesAndKeepsTheRest() {
		Function<String, String> f = Utils.symbolExpander(n -> "<" + n + ">");
		assertEquals("a<x>b", f.apply("a${x}b"));
		// "$$" becomes a literal "$", then "${x}" expands.
		assertEquals("$<x>", f.apply("$$${x}"));
		assertEquals("$y<x>", f.apply("$y${x}"));
		// An empty name "${}" is left as written.
		assertEquals("<x>${}", f.apply("${x}${}"));
		// Braces nest, so the name here is "a{b}c".
		assertEquals("<a{b}c>", f.apply("${a{b}c}"));
		// An unclosed "${" and everything after it stay as text.
		assertEquals("<x>a${open", f.apply("${x}a${open"));
		assertEquals("<x>$", f.apply("${x}$"));
		assertEquals("plain $ ${}", f.apply("plain $ ${}"));
	}

	@Test
	void expandParamsRewritesAttributesOnly() throws Exception {
		Element e = Utils.parseXML("<a v='${x}'><b w='$${x}'>${x}</b></a>");
		e.accept(Utils.expandParams(n -> "1"));
		// Only attribute v expands; "$${x}" turns into "${x}" without expanding, and element text
		// is left as it is.
		assertEquals("<a v=\"1\"><b w=\"${x}\">${x}</b></a>", e.asXML());
	}

	@Test
	void parseXmlLeavesExternalEntitiesUnread(@TempDir Path dir) throws Exception {
		Path secret = dir.resolve("secret.txt");
		Files.writeString(secret, "SECRET");
		Element e = Utils.parseXML("<!DOCTYPE a [<!ENTITY s SYSTEM '" + secret.toUri() + "'>]><a>&s;</a>");
		// The external entity is not resolved, so the file's content never appears and the text is
		// empty.
		assertEquals("", e.getText());
	}

	@Test
	void elementAndClassFunctions() throws Exception {
		Element e = Utils.parseXML("<a n='7'>t</a>");
		assertEquals("t", Utils.elemText.apply(e));
		assertEquals("7", Utils.elemAttr("n").apply(e));
		assertEquals(7, Utils.elemAttr("n", (Function<String, Integer>) Integer::valueOf).apply(e));
		assertEquals(String.class, Utils.toClassFunction.apply("java.lang.String"));
		// A missing class comes out as a RuntimeException whose cause is the
		// ClassNotFoundException.
		assertInstanceOf(ClassNotFoundException.class,
				assertThrows(RuntimeException.class, () -> Utils.toClassFunction.apply("no.Such")).getCause());
	}

	@Test
	void forListTakesTheFirstNonNullResult() {
		// The first function returns null, so the second's "x1" is the result; a list whose only
		// function returns null yields null.
		assertEquals("x1", Utils.<String, String>forList(List.of(s -> null, s -> s + 1, s -> s + 2)).apply("x"));
		assertNull(Utils.<String, String>forList(List.of(s -> null)).apply("x"));
	}
}
