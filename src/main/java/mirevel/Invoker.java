/*
 * Calls something on a target with varargs, allowed to throw any Exception.
 */
package mirevel;

public interface Invoker {
	public Object invoke(Object target, Object... args) throws Exception;
}
