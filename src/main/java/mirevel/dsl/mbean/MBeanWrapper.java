/*
 * Turns a given object into a DynamicMBean that exposes it.
 */
package mirevel.dsl.mbean;

import javax.management.DynamicMBean;

public interface MBeanWrapper {
	public DynamicMBean toMBean(Object ref);
}
