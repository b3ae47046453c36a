/*
 * Calls an operation on a target object with the given parameters.
 */
package mirevel.dsl.mbean;

import javax.management.ReflectionException;

public interface IInvoke {
	Object invoke(Object ref, Object[] params) throws ReflectionException;
}
