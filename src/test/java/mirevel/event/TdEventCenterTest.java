/*
 * Tests TdEventCenter's dispatch: each test enters a fresh Context, log and Err scope, registers
 * the annotated methods of a Module, then fires events and checks what reached the shared got
 * list. Notifiers are methods marked with an event annotation and are fired by that annotation
 * class. Observers take an @Observes parameter and are matched by its exact type and qualifiers,
 * with any other parameter filled by the parameter provider.
 */
package mirevel.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.inject.Qualifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mirevel.context.Context;
import mirevel.core.DynObject;
import mirevel.engine.context.Err;
import mirevel.engine.context.Log;
import mirevel.log.JdkLog;

class TdEventCenterTest {
	@mirevel.annotations.event.Event @Retention(RetentionPolicy.RUNTIME) @interface Started {}
	@Qualifier @Retention(RetentionPolicy.RUNTIME) @interface Red {}
	@Qualifier @Retention(RetentionPolicy.RUNTIME) @interface Big {}

	@Red @Big static Object qualified;

	/**
	 * Static because the static nested Module cannot reach instance state; configure clears it
	 * before every test.
	 */
	static final List<String> got = new ArrayList<>();
	final TdEventCenter center = new TdEventCenter();

	static class Module {
		@Started void started() { got.add("started"); }
		void plain(@Observes String s) { got.add("plain " + s); }
		void red(@Observes @Red String s) { got.add("red " + s); }
		/**
		 * extra is not the observed parameter, so the center asks the provider for an Integer and
		 * gets 7, which gives "redBig a7".
		 */
		void redBig(Integer extra, @Observes @Red @Big String s) { got.add("redBig " + s + extra); }
		void number(@Observes Integer i) { got.add("number " + i); }
		void fail(@Observes IOException e) throws IOException { throw e; }
	}

	static class BadNotifier {
		@Started void started(String s) { got.add("bad"); }
	}

	@BeforeEach
	void configure() {
		Context.enter(new DynObject());
		Log.seed(new JdkLog("events"));
		Err.enter();
		got.clear();
		// The provider answers 7 for Integer and null for any other class, and it is set before
		// configEvent registers the Module.
		center.setParameterProvider(c -> c == Integer.class ? 7 : null);
		center.configEvent(new Module());
	}

	@AfterEach
	void exit() {
		Context.exit();
	}

	@Test
	void notifierIsCalledByItsAnnotation() {
		center.fireEvent(Started.class);
		assertEquals(List.of("started"), got);
	}

	@Test
	void eventReachesEveryObserverOfItsExactType() {
		center.fireEvent(String.class, "a");
		// Observer call order is not asserted, so the list is sorted first.
		got.sort(null);
		assertEquals(List.of("plain a", "red a", "redBig a7"), got);
	}

	@Test
	void qualifiedEventReachesObserversWithAllItsQualifiers() throws Exception {
		Annotation[] qs = TdEventCenterTest.class.getDeclaredField("qualified").getAnnotations();
		Event<String> red = center.createEvent(String.class, Set.of(qs[0]));
		red.fire("b");
		got.sort(null);
		assertEquals(List.of("red b", "redBig b7"), got);
		got.clear();
		// select adds @Big to @Red, so only redBig, which carries both qualifiers, still matches.
		red.select(qs[1]).fire("c");
		assertEquals(List.of("redBig c7"), got);
	}

	@Test
	void notifierWithParametersIsRecordedAndNotRegistered() {
		// A notifier that takes a parameter is reported to Err and skipped, so firing Started
		// still reaches only Module.
		center.configEvent(new BadNotifier());
		assertTrue(Err.hasErrors());
		center.fireEvent(Started.class);
		assertEquals(List.of("started"), got);
	}

	@Test
	void observerExceptionReachesTheCallerUnwrapped() {
		IOException io = new IOException("io");
		// fail rethrows the IOException it observes, and fireEvent passes that same instance on
		// rather than a wrapper.
		assertSame(io, assertThrows(IOException.class, () -> center.fireEvent(IOException.class, io)));
	}
}
