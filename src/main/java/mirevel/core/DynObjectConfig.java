/*
 * Configures a DynObject from a list of modules, each given as a Class to instantiate or as a
 * ready object. config instantiates the modules, then calls their @BeforeConfig methods in list
 * order, their @Config methods in reverse order and their @AfterConfig methods in list order.
 * After creation and after each stage, errors recorded in Err become an ErrorsException. All of
 * this runs inside a Context entered for the object, with the logger and this instance seeded
 * there.
 */
package mirevel.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirevel.annotations.AfterConfig;
import mirevel.annotations.BeforeConfig;
import mirevel.annotations.Config;
import mirevel.context.Context;
import mirevel.engine.context.Attr;
import mirevel.engine.context.Err;
import mirevel.exception.ErrorsException;
import mirevel.log.ILog;
import mirevel.util.MethodUtils;

public class DynObjectConfig {
	protected ILog logger;
	protected List moduleClasses = Lists.newArrayList();
	/**
	 * Set only while config runs and cleared in its finally block, so the stage methods work only
	 * when called from config.
	 */
	protected Object[] modules;

	public void addModuleClass(Class c) {
		this.moduleClasses.add(c);
	}

	public void addModuleObject(Object cfg) {
		this.moduleClasses.add(cfg);
	}

	protected void checkError(String msg) throws ErrorsException {
		if (Err.hasErrors()) {
			throw Err.toException(msg);
		}
	}

	protected void beforeConfig() throws ErrorsException {
		this.callAnnotatedMethod(BeforeConfig.class);
	}

	protected void callAnnotatedMethod(Class<? extends Annotation> ac) throws ErrorsException {
		this.logger.info("开始调用注释方法@%s......", ac.getSimpleName());
		for (Object m : this.modules) {
			if (m != null) {
				MethodUtils.callAnnotatedMethod(m, ac);
			}
		}
		this.checkError("call " + ac.getName() + "失败!");
		this.logger.info("完成调用注释方法@%s", ac.getSimpleName());
	}

	protected void middleConfig() throws ErrorsException {
		logger.info("calling @Config method......");
		int size = modules.length;
		// Walks the modules from last to first, so for modules [A, B, C] the @Config methods run
		// as C, B, A, the reverse of the other two stages.
		for (int i = size - 1; i >= 0; i--) {
			Object m = modules[i];
			if (m != null) {
				MethodUtils.callAnnotatedMethod(m, Config.class);
			}
		}
		this.checkError("@Config 失败！");
	}

	protected void afterConfig() throws ErrorsException {
		this.callAnnotatedMethod(AfterConfig.class);
	}

	protected Object[] createModuleObjects() {
		Object[] modules = new Object[this.moduleClasses.size()];
		for (int i = 0, size = modules.length; i < size; i++) {
			Object cfg = this.moduleClasses.get(i);
			if (cfg instanceof Class) {
				Class c = (Class) cfg;
				try {
					// Needs an accessible no-argument constructor; on failure the error is
					// recorded, the slot stays null, and config raises it through checkError right
					// after creation.
					modules[i] = c.newInstance();
					logger.info("loading module " + c.getName());
				} catch (Exception e) {
					Err.addError(e, "create module instance %s failed!", c);
				}
			} else {
				modules[i] = cfg;
			}
		}
		return modules;
	}

	public void config(ILog logger, DynObject obj) throws ErrorsException {
		this.config(logger, obj, new HashMap<String, Object>());
	}

	public void config(ILog logger, DynObject obj, Map<String, Object> as) throws ErrorsException {
		Preconditions.checkState(logger != null, "Config DynObject必须先设置好Logger!!!");
		this.logger = logger;
		StringBuilder sb = new StringBuilder();
		for (Object cfg : this.moduleClasses) {
			if (cfg instanceof Class) {
				Class mclass = (Class) cfg;
				sb.append("\n\t").append(mclass.getName());
			}
		}
		logger.info("配置模块列表如下:%s", sb);
		Context.enter(obj);
		try {
			Err.enter();
			Context.seed(ILog.class, logger);
			Context.seed(DynObjectConfig.class, this);
			Attr.BEGIN(as);
			modules = createModuleObjects();
			this.checkError("创建模块对象失败！");
			this.beforeConfig();
			this.middleConfig();
			this.afterConfig();
		} finally {
			Context.exit();
			modules = null;
		}
	}

	/**
	 * Finds the DynObjectConfig seeded in the current Context, so it works only while config is
	 * running; it lets a module trigger another annotated pass over all modules.
	 */
	public static void CallAnnotatedMethod(Class<? extends Annotation> ac) throws ErrorsException {
		Context.getInstance(DynObjectConfig.class).callAnnotatedMethod(ac);
	}

	public static DynObjectConfig configure(Object... objects) {
		DynObjectConfig config = new DynObjectConfig();
		for (Object obj : objects) {
			if (obj instanceof Class) {
				config.addModuleClass((Class) obj);
			} else {
				config.addModuleObject(obj);
			}
		}
		return config;
	}
}
