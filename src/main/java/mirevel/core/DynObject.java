package mirevel.core;

import com.google.common.collect.Maps;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import mirevel.HasPrototype;

/**
 * Holds one object's instances by class. Each class has a stack whose top is its instance, so
 * seed, the push/peek/pop calls and the prototype chain share one store.
 */
public class DynObject {
	private final Map<Class, Deque<Object>> instances = Maps.newHashMap();

	private Deque<Object> stack(Class c) {
		return instances.computeIfAbsent(c, k -> new ArrayDeque<Object>());
	}

	/**
	 * Makes v the instance of c, replacing the current one.
	 */
	public <T> void seed(Class<T> c, T v) {
		Deque<Object> s = stack(c);
		s.pollFirst();
		s.push(v);
	}

	public <T> T getInstance(Class<T> c) {
		return peekInstance(c);
	}

	public <T> void pushInstance(Class<T> c, T v) {
		stack(c).push(v);
	}

	@SuppressWarnings("unchecked")
	public <T> T peekInstance(Class<T> c) {
		return (T) stack(c).peekFirst();
	}

	@SuppressWarnings("unchecked")
	public <T> T popInstance(Class<T> c) {
		return (T) stack(c).pollFirst();
	}

	/**
	 * v's prototype is the current instance of c (or null), and v becomes the instance; removing
	 * it with removeInstance restores the prototype.
	 */
	public <T extends HasPrototype<T>> void setHasPrototypeInstance(Class<T> c, T v) {
		v.setPrototype(getInstance(c));
		pushInstance(c, v);
	}

	public <T> T removeInstance(Class<T> c) {
		return popInstance(c);
	}
}
