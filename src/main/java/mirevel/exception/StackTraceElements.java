package mirevel.exception;

import com.google.common.collect.Lists;

import java.util.List;

public class StackTraceElements {
	/**
	 * Keeps only frames whose class name starts with "mirevel", on this throwable and on every
	 * cause down the chain.
	 */
	public static void filterStackTrace(Throwable t) {
		List<StackTraceElement> newtrace=Lists.newArrayList();
		for(StackTraceElement s:t.getStackTrace()){
			if(s.getClassName().startsWith("mirevel")){
				newtrace.add(s);
			}
		}
		t.setStackTrace(newtrace.toArray(new StackTraceElement[newtrace.size()]));
		if(t.getCause()!=null){
			filterStackTrace(t.getCause());
		}
	}
}
