/*
 * Serves a DynamicMBean for one target object. It looks attributes and operations up by name in
 * maps built by MBeanBinder and runs the stored getter, setter or invoker against the target. The
 * descriptor is returned as given.
 */
package mirevel.dsl.mbean;

import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ReflectionException;

public class TdDynamicMBean implements DynamicMBean {
	final private Object ref;
	final private MBeanInfo info;
	final private Map<String, AttrInfo> attrs;
	final private Map<String, OperInfo> opers;

	public TdDynamicMBean(Object ref, MBeanInfo info,
			Map<String, AttrInfo> attrs, Map<String, OperInfo> opers) {
		this.ref = ref;
		this.info = info;
		this.attrs = attrs;
		this.opers = opers;
	}

	@Override
	public Object getAttribute(String name) throws AttributeNotFoundException,
			MBeanException, ReflectionException {
		// Names not in the attribute map raise AttributeNotFoundException.
		AttrInfo attrInfo = this.attrs.get(name);
		if (attrInfo == null) {
			throw new AttributeNotFoundException(name);
		}
		return attrInfo.getter.get(this.ref);
	}

	@Override
	public AttributeList getAttributes(String[] names) {
		// Only the attributes that could be read are returned.
		AttributeList list = new AttributeList();
		for (String name : names) {
			try {
				// Any failure, an unknown name included, silently drops that name instead of
				// failing the whole call.
				list.add(new Attribute(name, getAttribute(name)));
			} catch (Exception e) {
			}
		}
		return list;
	}

	@Override
	public MBeanInfo getMBeanInfo() {
		return this.info;
	}

	@Override
	public Object invoke(String name, Object[] params, String[] signature)
			throws MBeanException, ReflectionException {
		OperInfo operInfo = this.opers.get(name);
		// Unknown operations are reported as a ReflectionException wrapping NoSuchMethodException.
		if (operInfo == null) {
			throw new ReflectionException(new NoSuchMethodException(name));
		}
		// Dispatch is by name alone, with params passed through as given.
		return operInfo.invoke.invoke(this.ref, params);
	}

	@Override
	public void setAttribute(Attribute attribute)
			throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException {
		AttrInfo attrInfo = this.attrs.get(attribute.getName());
		if (attrInfo == null) {
			throw new AttributeNotFoundException(attribute.getName());
		}
		attrInfo.setter.set(this.ref, attribute.getValue());
	}

	@Override
	public AttributeList setAttributes(AttributeList list) {
		// Only the attributes that were set are returned.
		AttributeList ret = new AttributeList();
		for (Attribute attribute : list.asList()) {
			try {
				setAttribute(attribute);
				ret.add(attribute);
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
