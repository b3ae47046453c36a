/*
 * Runs one module class through DynObjectConfig against a new DynObject that holds an
 * ExtentionPoints, with the attribute "name" set to "world". The module's @BeforeConfig method
 * defines the "greetings" list, its @Config method reads the name and adds a greeting, and its
 * @AfterConfig method sets "greeted". main then prints the list and the attribute map.
 */
import java.util.HashMap;
import java.util.Map;

import mirevel.annotations.AfterConfig;
import mirevel.annotations.BeforeConfig;
import mirevel.annotations.Config;
import mirevel.context.Context;
import mirevel.core.DynObject;
import mirevel.core.DynObjectConfig;
import mirevel.engine.context.Attr;
import mirevel.engine.context.Log;
import mirevel.extention.ExtentionPoints;
import mirevel.log.JdkLog;

/**
 * Configures a DynObject from one module class, then prints what the module did.
 */
public class Example {
	public static class GreetingModule {
		@BeforeConfig
		void define() {
			Context.getInstance(ExtentionPoints.class).defineListExtention("greetings");
		}

		@Config
		void config() {
			String name = (String) Attr.getAttribute("name");
			Log.info("greeting %s", name);
			Context.getInstance(ExtentionPoints.class).addListExtention("greetings", "Hello, " + name + "!");
		}

		@AfterConfig
		void done() {
			Attr.setAttribute("greeted", Boolean.TRUE);
		}
	}

	public static void main(String[] args) throws Exception {
		DynObject obj = new DynObject();
		ExtentionPoints points = new ExtentionPoints();
		// main keeps its own reference to points so it can read the greetings after configuration.
		obj.seed(ExtentionPoints.class, points);
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("name", "world");
		DynObjectConfig.configure(GreetingModule.class).config(new JdkLog("example"), obj, attrs);
		System.out.println("greetings: " + points.getExtention("greetings"));
		System.out.println("attributes: " + attrs);
	}
}
