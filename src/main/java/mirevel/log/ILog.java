package mirevel.log;

import java.io.Closeable;

/**
 * Logger used through Context; messages are String.format patterns with their arguments.
 */
public interface ILog {
	public boolean isDebugEnabled();
	public boolean isInfoEnabled();
	public boolean isWarnEnabled();
	public boolean isErrorEnabled();
	public boolean isFatalEnabled();

	public void debug(String format, Object... args);
	public void info(String format, Object... args);
	public void warn(String format, Object... args);
	public void error(String format, Object... args);
	public void error(Throwable t, String format, Object... args);
	public void fatal(String format, Object... args);
	public void fatal(Throwable t, String format, Object... args);

	/**
	 * Records a throwable that the caller chose not to handle.
	 */
	public void ignore(Throwable t);

	/**
	 * Closes closeable, if not null, and logs an IOException as ignored instead of throwing it.
	 */
	public void closeQuietly(Closeable closeable);
}
