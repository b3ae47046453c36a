/*
 * Adapts ILog to the java.util.logging Logger of the given name. Every level method goes through
 * log, which checks the level before formatting. A disabled level therefore costs no String.format
 * call, and a bad pattern fails only when its level is enabled. error and fatal both log at SEVERE
 * and cannot be told apart in the output.
 */
package mirevel.log;

import java.io.Closeable;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ILog over java.util.logging: debug is FINE, info INFO, warn WARNING, error and fatal SEVERE,
 * ignore FINEST.
 */
public class JdkLog implements ILog {
	private final Logger logger;

	public JdkLog(String name) {
		// Logger.getLogger returns the one shared logger for a name, so handlers and levels set on
		// that name elsewhere apply here.
		this.logger = Logger.getLogger(name);
	}

	private void log(Level level, Throwable t, String format, Object... args) {
		if (logger.isLoggable(level)) {
			logger.log(level, String.format(format, args), t);
		}
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	public boolean isFatalEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	public void debug(String format, Object... args) {
		log(Level.FINE, null, format, args);
	}

	public void info(String format, Object... args) {
		log(Level.INFO, null, format, args);
	}

	public void warn(String format, Object... args) {
		log(Level.WARNING, null, format, args);
	}

	public void error(String format, Object... args) {
		log(Level.SEVERE, null, format, args);
	}

	public void error(Throwable t, String format, Object... args) {
		log(Level.SEVERE, t, format, args);
	}

	public void fatal(String format, Object... args) {
		log(Level.SEVERE, null, format, args);
	}

	public void fatal(Throwable t, String format, Object... args) {
		log(Level.SEVERE, t, format, args);
	}

	public void ignore(Throwable t) {
		// The fixed text has no format specifiers, so passing no arguments is fine.
		log(Level.FINEST, t, "IGNORED");
	}

	public void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			ignore(e);
		}
	}
}
