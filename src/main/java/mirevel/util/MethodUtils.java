package mirevel.util;

import com.google.common.base.Throwables;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mirevel.engine.context.Err;

public class MethodUtils {
	/**
	 * Calls, with no arguments, each method declared in target's class that carries the
	 * annotation, private ones too. A failure is recorded through Err, naming the method, and the
	 * remaining methods still run.
	 */
	public static void callAnnotatedMethod(Object target, Class<? extends Annotation> ac) {
		for (Method m : target.getClass().getDeclaredMethods()) {
			if (!m.isAnnotationPresent(ac)) {
				continue;
			}
			try {
				m.setAccessible(true);
				m.invoke(target);
			} catch (InvocationTargetException e) {
				Err.addError(e.getCause(), "call method %s failed!", m);
			} catch (Exception e) {
				Err.addError(e, "call method %s failed!", m);
			}
		}
	}

	private static String capitalize(String name) {
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * The public get&lt;Name&gt;() method, else is&lt;Name&gt;(); fails unchecked when there is
	 * neither.
	 */
	public static Method getGetter(String name, Class c) {
		try {
			return c.getMethod("get" + capitalize(name));
		} catch (NoSuchMethodException e) {
			try {
				return c.getMethod("is" + capitalize(name));
			} catch (NoSuchMethodException e1) {
				throw Throwables.propagate(e1);
			}
		}
	}

	/**
	 * The public set&lt;Name&gt;(type) method, or null when there is none.
	 */
	public static Method getSetter(String name, Class type, Class c) {
		try {
			return c.getMethod("set" + capitalize(name), type);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
