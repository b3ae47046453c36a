/*
 * Pairs an operation's JMX descriptor with the invoker that runs it on a target.
 */
package mirevel.dsl.mbean;

import javax.management.MBeanOperationInfo;

public class OperInfo {
	public MBeanOperationInfo info;
	public IInvoke invoke;

	public OperInfo(MBeanOperationInfo info, IInvoke invoke) {
		this.info = info;
		this.invoke = invoke;
	}
}
