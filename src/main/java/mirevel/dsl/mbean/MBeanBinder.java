/*
 * Describes how one class is exposed as a JMX DynamicMBean and builds the wrapper that does so.
 * Attributes are resolved at once by reflection to a getter and, unless read-only, a setter, so
 * the class must be set before any attribute is added. Operations are kept as OperBinder
 * descriptions and resolved to real methods only when built. The binder is filled through attr,
 * attrReadOnly and operation or through the @Tag and @Attr methods. build yields an MBeanWrapper
 * that turns any instance into a TdDynamicMBean.
 */
package mirevel.dsl.mbean;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

import mirevel.annotations.Attr;
import mirevel.annotations.Tag;
import mirevel.util.MethodUtils;

public class MBeanBinder {
	/**
	 * Package-visible so MBeanBuilder can key binders by it.
	 */
	Class c;
	@Attr
	private String desc;
	private Map<String, AttrInfo> attributes = new HashMap<String, AttrInfo>();
	private Map<String, OperBinder> operations = new HashMap<String, OperBinder>();

	public MBeanBinder() {

	}

	public MBeanBinder(Class c, String desc) {
		this.c = c;
		this.desc = desc;
	}

	public void setClass(@Attr("class") String cname) {
		try {
			this.c = Class.forName(cname);
		} catch (ClassNotFoundException e1) {
			throw Throwables.propagate(e1);
		}
	}

	@Tag("attribute")
	public void addAttribute(
			@Attr("readonly") String readonly,
			@Attr("name") String name, @Attr("desc") String desc) {
		// Only a null readonly gives a writable attribute; any given value, whatever its text,
		// makes it read-only.
		if (readonly == null) {
			this.attr(name, desc);
		} else {
			this.attrReadOnly(name, desc);
		}
	}

	@Tag("operation")
	public void addOperator(OperBinder binder) {
		// Keyed by operation name, so a second operation with the same name replaces the first and
		// overloads cannot both be kept.
		this.operations.put(binder.name, binder);
	}

	public MBeanBinder attr(String name, String desc) {
		Method getMethod = MethodUtils.getGetter(name, c);
		// The setter is looked up with the getter's return type as its parameter type, so both
		// methods must agree on the type.
		Method setMethod = MethodUtils.getSetter(name, getMethod
				.getReturnType(), c);
		AttrInfo info = newAttr(name, desc, getMethod, setMethod);
		this.attributes.put(name, info);
		return this;
	}

	public MBeanBinder attrReadOnly(String name, String desc) {
		Method getMethod = MethodUtils.getGetter(name, c);
		AttrInfo info = newAttr(name, desc, getMethod, null);
		this.attributes.put(name, info);
		return this;
	}

	AttrInfo newAttr(String name, String desc, final Method getMethod,
			final Method setMethod) {
		String type = getMethod.getReturnType().getName();
		// The is flag passed to MBeanAttributeInfo is set only for a primitive boolean return, not
		// for Boolean.
		boolean is = getMethod.getReturnType().equals(boolean.class);
		boolean readable = true;
		boolean writable = setMethod != null;
		MBeanAttributeInfo info = new MBeanAttributeInfo(name, type, desc,
				readable, writable, is);

		// Reflection failures, including exceptions thrown by the getter itself, are wrapped in
		// ReflectionException as IAttrGetter requires.
		IAttrGetter getter = new IAttrGetter() {
			public Object get(Object ref) throws ReflectionException {
				try {
					return getMethod.invoke(ref);
				} catch (Exception e) {
					throw new ReflectionException(e);
				}
			}
		};
		// No setter object is made for a read-only attribute, matching the writable flag in the
		// descriptor.
		IAttrSetter setter = !writable ? null : new IAttrSetter() {
			public void set(Object ref, Object v) throws ReflectionException {
				try {
					setMethod.invoke(ref, v);
				} catch (Exception e) {
					throw new ReflectionException(e);
				}
			}
		};

		return new AttrInfo(info, getter, setter);
	}

	public static class OperBinder {
		@Attr
		String name;
		@Attr
		String desc;
		@Attr
		String type;
		int impact;
		List<MBeanParameterInfo> paras = Lists.newArrayList();

		public OperBinder() {
		}

		public OperBinder(String name, String desc, String type, String impact) {
			this.name = name;
			this.desc = desc;
			this.type = type;
			this.setImpact(impact);
		}

		@Attr("impact")
		void setImpact(String impact) {
			// Maps the impact text to a constant; any other text, for example "WRITE", or null
			// gives UNKNOWN.
			if ("ACTION".equals(impact)) {
				this.impact = MBeanOperationInfo.ACTION;
			} else if ("ACTION_INFO".equals(impact)) {
				this.impact = MBeanOperationInfo.ACTION_INFO;
			} else if ("INFO".equals(impact)) {
				this.impact = MBeanOperationInfo.INFO;
			} else {
				this.impact = MBeanOperationInfo.UNKNOWN;
			}
		}

		@Tag("parameter")
		public OperBinder addPara(@Attr("name") String name,
				@Attr("desc") String desc, @Attr("type") String type) {
			MBeanParameterInfo pinfo = new MBeanParameterInfo(name, type, desc);
			if (paras == null) {
				paras = Lists.newArrayList();
			}
			this.paras.add(pinfo);
			return this;
		}

		/**
		 * Parameter types are loaded with Class.forName, so each must be a class name; a primitive
		 * name such as int fails to load. getMethod then finds only a public method, inherited
		 * ones included, matching the name and types, or throws NoSuchMethodException.
		 */
		public OperInfo build(Class c) throws Exception {
			MBeanParameterInfo[] pinfos = this.paras
					.toArray(new MBeanParameterInfo[this.paras.size()]);
			Class[] args = new Class[pinfos.length];
			for (int i = 0; i < args.length; i++) {
				args[i] = Class.forName(pinfos[i].getType());
			}
			final Method m = c.getMethod(name, args);
			IInvoke invoke = new IInvoke() {
				public Object invoke(Object ref, Object[] params)
						throws ReflectionException {
					try {
						return m.invoke(ref, params);
					} catch (Exception e) {
						throw new ReflectionException(e);
					}
				}
			};
			return new OperInfo(new MBeanOperationInfo(name, desc, pinfos,
					type, impact), invoke);
		}
	}

	public OperBinder operation(String name, String desc, String type,
			String impact) {

		OperBinder operbinder = new OperBinder(name, desc, type, impact);
		this.operations.put(name, operbinder);
		return operbinder;
	}

	/**
	 * Builds the MBeanInfo alone, resolving every operation and letting any lookup failure
	 * propagate as a checked exception.
	 */
	MBeanInfo createMBeanInfo() throws Exception {
		MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[this.attributes
				.size()];
		int i = 0;
		for (AttrInfo ai : this.attributes.values()) {
			attrs[i++] = ai.info;
		}
		MBeanOperationInfo[] opers = new MBeanOperationInfo[this.operations
				.size()];
		OperInfo[] oinfos = new OperInfo[this.operations.size()];
		i = 0;
		for (OperBinder oi : this.operations.values()) {

			oinfos[i] = oi.build(c);
			opers[i] = oinfos[i].info;
			i++;
		}
		return new MBeanInfo(c.getName(), desc, attrs, null, opers, null);

	}

	/**
	 * Resolves every operation now, so a missing method or parameter class fails here as an
	 * unchecked exception rather than when the MBean is used.
	 */
	public MBeanWrapper build() {
		MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[this.attributes
				.size()];
		int i = 0;
		for (AttrInfo ai : this.attributes.values()) {
			attrs[i++] = ai.info;
		}
		MBeanOperationInfo[] opers = new MBeanOperationInfo[this.operations
				.size()];
		final Map<String, OperInfo> oinfos = Maps.newHashMap();
		i = 0;
		for (OperBinder oi : this.operations.values()) {
			OperInfo oinfo;
			try {
				oinfo = oi.build(c);
			} catch (Exception e) {
				throw Throwables.propagate(e);
			}
			oinfos.put(oi.name, oinfo);
			opers[i] = oinfo.info;
			i++;
		}
		// The descriptor is built once and shared by every MBean this wrapper creates.
		final MBeanInfo info = new MBeanInfo(c.getName(), desc, attrs, null,
				opers, null);
		return new MBeanWrapper() {
			public DynamicMBean toMBean(Object ref) {
				return new TdDynamicMBean(ref, info, attributes, oinfos);
			}

		};
	}
}
