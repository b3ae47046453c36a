/*
 * Reads an attribute value from a target object; failures surface as ReflectionException.
 */
package mirevel.dsl.mbean;

import javax.management.ReflectionException;

public interface IAttrGetter {
	Object get(Object ref) throws ReflectionException;
}
