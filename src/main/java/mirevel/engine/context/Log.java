/*
 * Provides static logging calls over an ILog kept in Context. seed registers the logger and also
 * pushes it under the Flushable and Closeable keys when it implements them. Each call fetches the
 * logger through log(), which throws IllegalStateException when none is set. error with a
 * Throwable unwraps certain wrapper exceptions before logging.
 */
package mirevel.engine.context;

import com.google.common.base.Preconditions;

import java.io.Closeable;
import java.io.Flushable;

import mirevel.context.Context;
import mirevel.exception.TdTextException;
import mirevel.exception.TdWrapException;
import mirevel.log.ILog;

/**
 * 日志系统封装
 */
public class Log {
    public static void seed(ILog msgLogger) {
        Context.seed(ILog.class, msgLogger);
        if (msgLogger instanceof Flushable) {
            Context.pushInstance(Flushable.class, (Flushable) msgLogger);
        }
        if (msgLogger instanceof Closeable) {
            Context.pushInstance(Closeable.class, (Closeable) msgLogger);
        }
    }

    public static void ignore(Throwable t) {
        log().ignore(t);
    }

    public static boolean isDebugEnabled() {
        return log().isDebugEnabled();
    }


    /**
     * t is passed as the format argument, so its string form lands in the message instead of being
     * logged as a throwable.
     */
    public static void debug(Throwable t) {
        debug("EXCEPTION %s", t);
    }

    public static void debug(final String msg, final Object... args) {
        log().debug(msg, args);
    }


    public static boolean isInfoEnabled() {
        return log().isInfoEnabled();
    }

    public static void info(final String msg, final Object... args) {
        log().info(msg, args);
    }

    public static boolean isWarnEnabled() {
        return log().isWarnEnabled();
    }

    public static void warn(Throwable t) {
        warn("EXCEPTION %s", t);
    }

    public static void warn(final String msg, final Object... args) {
        log().warn(msg, args);
    }

    public static boolean isErrorEnabled() {
        return log().isErrorEnabled();
    }

    public static void error(final String msg, final Object... args) {
        log().error(msg, args);
    }

    /**
     * A TdWrapException is logged through its cause. For a TdTextException, msg and args are
     * dropped and only t's message is logged, with no throwable. Any other Throwable is logged
     * with its stack trace.
     */
    public static void error(final Throwable t, final String msg, final Object... args) {
        if (t instanceof TdWrapException) {
            log().error(t.getCause(), msg, args);
        }else if (t instanceof TdTextException) {
            log().error(t.getMessage());
        }else {
            log().error(t, msg, args);
        }
    }

    public static boolean isFatalEnabled() {
        return log().isFatalEnabled();
    }

    public static void fatal(final String msg, final Object... args) {
        log().fatal(msg, args);
    }

    public static void fatal(final Throwable t, final String msg, final Object... args) {
        log().fatal(t, msg, args);
    }

    public static void closeQuietly(final Closeable closeable) {
        log().closeQuietly(closeable);
    }
    public static ILog log() {
        ILog log = Context.getInstance(ILog.class);
        Preconditions.checkState(log!=null, "Context中没有设置Logger!!!");
        return log;
    }
}
