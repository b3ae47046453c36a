/*
 * Keeps a stack of DynObjects per thread and forwards every instance call to the one on top. Each
 * thread's stack starts on first use with a new root DynObject. enter pushes and exit pops, but
 * exit never pops the root, so calls made outside any enter reach the root. Callers pair each
 * enter with an exit.
 */
package mirevel.context;

import java.util.ArrayDeque;
import java.util.Deque;

import mirevel.HasPrototype;
import mirevel.core.DynObject;

/**
 * The current thread's DynObject. enter/exit nest per thread; outside any enter a per-thread root
 * DynObject is current.
 */
public final class Context {
	private Context() {}

	private static final ThreadLocal<Deque<DynObject>> objects = ThreadLocal.withInitial(() -> {
		Deque<DynObject> d = new ArrayDeque<DynObject>();
		d.push(new DynObject());
		return d;
	});

	private static DynObject current() {
		return objects.get().peek();
	}

	public static void enter(DynObject obj) {
		objects.get().push(obj);
	}

	/**
	 * Leaves the innermost enter; the root stays.
	 */
	public static void exit() {
		Deque<DynObject> d = objects.get();
		// Requiring a size above one keeps the root, so an unmatched exit does nothing and
		// current() never returns null.
		if (d.size() > 1) {
			d.pop();
		}
	}

	public static <T> void seed(Class<T> c, T v) {
		current().seed(c, v);
	}

	public static <T> T getInstance(Class<T> c) {
		return current().getInstance(c);
	}

	public static <T> void pushInstance(Class<T> c, T v) {
		current().pushInstance(c, v);
	}

	public static <T> T peekInstance(Class<T> c) {
		return current().peekInstance(c);
	}

	public static <T> T popInstance(Class<T> c) {
		return current().popInstance(c);
	}

	public static <T> T removeInstance(Class<T> c) {
		return current().removeInstance(c);
	}

	public static <T extends HasPrototype<T>> void setHasPrototypeInstance(Class<T> c, T v) {
		current().setHasPrototypeInstance(c, v);
	}
}
