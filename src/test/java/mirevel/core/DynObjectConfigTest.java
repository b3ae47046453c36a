/*
 * Checks the order in which DynObjectConfig runs the passes and how it reports failures. In the
 * expected list, @BeforeConfig and @AfterConfig run A before B, and @Config runs B before A. A is
 * passed as a class to construct, while B is passed as a ready instance. Every module method
 * appends to the static calls list.
 */
package mirevel.core;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import mirevel.annotations.AfterConfig;
import mirevel.annotations.BeforeConfig;
import mirevel.annotations.Config;
import mirevel.engine.context.Attr;
import mirevel.exception.ErrorsException;
import mirevel.log.JdkLog;

class DynObjectConfigTest {
	static final List<String> calls = new ArrayList<>();

	@Retention(RetentionPolicy.RUNTIME)
	@interface Extra {}

	public static class A {
		/**
		 * Reads "v" from the attribute map passed to config.
		 */
		@BeforeConfig void before() { calls.add("before A " + Attr.getAttribute("k")); }
		@Config void config() { calls.add("config A"); }
		@AfterConfig void after() { calls.add("after A"); }
	}

	static class B {
		int passes;
		/**
		 * Being private does not stop this method from running: "before B" is expected.
		 */
		@BeforeConfig private void before() throws ErrorsException {
			calls.add("before B");
			passes++;
			// The expected list puts "extra B" straight after "before B", so this call is expected
			// to run B's @Extra method during the before pass.
			DynObjectConfig.CallAnnotatedMethod(Extra.class);
		}
		@Config void config() { calls.add("config B"); passes++; }
		@AfterConfig void after() { calls.add("after B"); passes++; }
		@Extra void extra() { calls.add("extra B"); }
	}

	public static class NoDefaultConstructor {
		public NoDefaultConstructor(int x) {}
	}

	public static class Failing {
		@Config void fail() { throw new IllegalStateException("boom"); }
	}

	@Test
	void passesRunInOrderOverCreatedAndGivenModules() throws Exception {
		B b = new B();
		Map<String, Object> as = new HashMap<>();
		as.put("k", "v");
		DynObjectConfig.configure(A.class, b).config(new JdkLog("test"), new DynObject(), as);
		assertEquals(List.of("before A v", "before B", "extra B", "config B", "config A", "after A", "after B"), calls);
		// Three passes on b show that the given instance itself is configured, once per pass.
		assertEquals(3, b.passes);
	}

	@Test
	void failuresEndInErrorsExceptionNamingThem() {
		// A class without a no-argument constructor cannot be created, and the report names it.
		ErrorsException e = assertThrows(ErrorsException.class, () -> DynObjectConfig.configure(NoDefaultConstructor.class)
				.config(new JdkLog("test"), new DynObject()));
		assertTrue(e.formatErrors().contains(NoDefaultConstructor.class.getName()), e.formatErrors());
		e = assertThrows(ErrorsException.class, () -> DynObjectConfig.configure(Failing.class).config(new JdkLog("test"), new DynObject()));
		// A @Config method that throws is reported with the method's name and its cause.
		assertTrue(e.formatErrors().contains("Failing.fail()"), e.formatErrors());
		assertTrue(e.formatErrors().contains("IllegalStateException: boom"), e.formatErrors());
	}
}
