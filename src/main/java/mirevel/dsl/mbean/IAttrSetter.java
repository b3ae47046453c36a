/*
 * Writes a value into an attribute of a target object; failures surface as ReflectionException.
 */
package mirevel.dsl.mbean;

import javax.management.ReflectionException;

public interface IAttrSetter {
	void set(Object ref, Object v) throws ReflectionException;
}
