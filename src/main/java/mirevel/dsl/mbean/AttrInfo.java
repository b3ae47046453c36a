/*
 * Bundles an MBean attribute's descriptor with its getter and a setter that is null for read-only
 * attributes.
 */
package mirevel.dsl.mbean;

import javax.management.MBeanAttributeInfo;

public class AttrInfo {
	public final MBeanAttributeInfo info;
	public final IAttrGetter getter;
	public final IAttrSetter setter;

	public AttrInfo(MBeanAttributeInfo info, IAttrGetter getter,
			IAttrSetter setter) {
		this.info = info;
		this.getter = getter;
		this.setter = setter;
	}

}
