/*
 * Collects one MBeanBinder per class and builds a map from each class to its MBeanWrapper. Binders
 * come from mbean, bind or an MBeanConfig.
 */
package mirevel.dsl.mbean;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public class MBeanBuilder {
	public MBeanBinder mbean( Class c, String desc) {
		MBeanBinder binder = new MBeanBinder(c , desc);
		this.bind(binder);
		return binder;
	}
	
	public MBeanBuilder bind(MBeanBinder b) {
		// Registering a second binder for the same class fails with IllegalArgumentException.
		Preconditions.checkArgument(!binders.containsKey(b.c), "MBean重复定义%s!", b.c.getName());
		this.binders.put(b.c , b);
		return this;
	}
	
	public MBeanBuilder config(MBeanConfig conf) {
		conf.config(this);
		return this;
	}
	
	private final Map<Class, MBeanBinder> binders = Maps.newHashMap();

	public Map<Class, MBeanWrapper> build() {
		Map<Class, MBeanWrapper> wrappers = Maps.newHashMap();
		for (MBeanBinder b : this.binders.values()) {
			wrappers.put(b.c, b.build());
		}
		return wrappers;
	}
}
