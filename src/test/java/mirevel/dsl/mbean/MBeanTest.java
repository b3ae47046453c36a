/*
 * Builds an MBean for Counter in two ways and registers it with the platform server: once through
 * MBeanBuilder calls, and once through an MBeanBinder bound into the builder. It checks that both
 * serve the same attributes and operations. Both tests register under one ObjectName, and
 * @AfterEach unregisters it.
 */
package mirevel.dsl.mbean;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MBeanTest {
	final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
	final ObjectName on;

	MBeanTest() throws Exception {
		on = new ObjectName("mirevel.test:type=Counter");
	}

	public static class Counter {
		String name = "c";
		int count;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public String greet(String who) { return name + " greets " + who; }
	}

	@AfterEach
	void unregister() throws Exception {
		// The platform server refuses a second registration under the same name, so each test must
		// remove its own MBean.
		server.unregisterMBean(on);
	}

	private void checkInfo() throws Exception {
		for (MBeanAttributeInfo a : server.getMBeanInfo(on).getAttributes()) {
			// Only "name" may be writable; "count" was declared read-only.
			assertEquals(a.getName().equals("name"), a.isWritable(), a.getName());
		}
		// Only the two declared attributes are listed, not every getter on Counter.
		assertEquals(2, server.getMBeanInfo(on).getAttributes().length);
	}

	@Test
	void builtWithJavaCallsServesAttributesAndOperations() throws Exception {
		MBeanBuilder builder = new MBeanBuilder();
		builder.mbean(Counter.class, "a counter").attr("name", "its name").attrReadOnly("count", "how many")
				.operation("greet", "greets", "java.lang.String", "ACTION").addPara("who", "whom", "java.lang.String");
		Counter c = new Counter();
		server.registerMBean(builder.build().get(Counter.class).toMBean(c), on);
		assertEquals("c", server.getAttribute(on, "name"));
		server.setAttribute(on, new Attribute("name", "d"));
		assertEquals("d", c.name);
		c.count = 3;
		assertEquals(List.of(new Attribute("name", "d"), new Attribute("count", 3)),
				server.getAttributes(on, new String[] { "name", "count" }).asList());
		// setAttributes returns only the attributes it actually set. Here "name" is set, the
		// read-only "count" is skipped, and c.count stays 3.
		AttributeList set = server.setAttributes(on, new AttributeList(List.of(new Attribute("name", "e"), new Attribute("count", 5))));
		assertEquals(List.of(new Attribute("name", "e")), set.asList());
		assertEquals(3, c.count);
		// The signature array of parameter type names has to match the declared operation for
		// invoke to find it.
		assertEquals("e greets x", server.invoke(on, "greet", new Object[] { "x" }, new String[] { "java.lang.String" }));
		checkInfo();
		assertThrows(AttributeNotFoundException.class, () -> server.getAttribute(on, "nope"));
	}

	@Test
	void boundFromXmlCallsServesTheSame() throws Exception {
		MBeanBinder binder = new MBeanBinder();
		binder.setClass(Counter.class.getName());
		binder.addAttribute(null, "name", "its name");
		// "true" marks count read-only, and null leaves name writable, as checkInfo confirms.
		binder.addAttribute("true", "count", "how many");
		binder.addOperator(new MBeanBinder.OperBinder("greet", "greets", "java.lang.String", "INFO").addPara("who", "whom", "java.lang.String"));
		MBeanBuilder builder = new MBeanBuilder().bind(binder);
		server.registerMBean(builder.build().get(Counter.class).toMBean(new Counter()), on);
		assertEquals("c greets y", server.invoke(on, "greet", new Object[] { "y" }, new String[] { "java.lang.String" }));
		checkInfo();
		// Binding a second binder for the same class throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> builder.bind(new MBeanBinder(Counter.class, "again")));
		MBeanBinder missing = new MBeanBinder(Counter.class, "missing");
		missing.operation("nope", "no such method", "void", "INFO");
		// An operation naming a method Counter lacks fails at build, with a NoSuchMethodException
		// as the cause.
		assertInstanceOf(NoSuchMethodException.class, assertThrows(RuntimeException.class, missing::build).getCause());
	}
}
