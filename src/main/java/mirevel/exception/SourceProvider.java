package mirevel.exception;

import com.google.common.collect.ImmutableSet;

/**
 * Finds the stack frame that called into the skipped classes, to name where an error comes from.
 */
public final class SourceProvider {
	public static final Object UNKNOWN_SOURCE = "[unknown source]";
	public static final SourceProvider DEFAULT_INSTANCE = new SourceProvider(ImmutableSet.of(SourceProvider.class.getName()));

	private final ImmutableSet<String> skippedClassNames;

	private SourceProvider(ImmutableSet<String> skippedClassNames) {
		this.skippedClassNames = skippedClassNames;
	}

	public SourceProvider plusSkippedClasses(Class... moreClassesToSkip) {
		ImmutableSet.Builder<String> b = ImmutableSet.<String>builder().addAll(skippedClassNames);
		for (Class c : moreClassesToSkip) {
			b.add(c.getName());
		}
		return new SourceProvider(b.build());
	}

	/**
	 * The first frame of the current thread outside the skipped classes, or UNKNOWN_SOURCE.
	 */
	public Object get() {
		for (StackTraceElement e : new Throwable().getStackTrace()) {
			if (!skippedClassNames.contains(e.getClassName())) {
				return e;
			}
		}
		return UNKNOWN_SOURCE;
	}
}
