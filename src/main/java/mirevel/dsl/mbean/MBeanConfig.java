/*
 * Lets a module register its MBean bindings on a builder.
 */
package mirevel.dsl.mbean;

public interface MBeanConfig {
	public void config(MBeanBuilder builder);
}
