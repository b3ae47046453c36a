/*
 * Collects error messages in an Errors object kept on a Context stack. enter pushes a fresh Errors
 * when none is present, or one derived from the current Errors through withSource, and exit pops
 * it. addError, hasErrors and toException all act on the top entry, so they need an enclosing
 * enter.
 */
package mirevel.engine.context;

import mirevel.context.Context;
import mirevel.exception.Errors;
import mirevel.exception.ErrorsException;
import mirevel.exception.SourceProvider;

/**
 * 收集错误信息的Monad
 */
public class Err {
    private static Errors errors() {
        return Context.peekInstance(Errors.class);
    }

    public static void enter() {
        enter(SourceProvider.UNKNOWN_SOURCE);
    }
    public static void enter(Object source) {
        var parent = errors();
        Errors err =parent == null ? new Errors(source) : parent.withSource(source);
        Context.pushInstance(Errors.class, err);
    }

    public static void exit() {
        Context.popInstance(Errors.class);
    }

    public static void addError(String messageFormat, Object... arguments) {
        errors().addMessage(messageFormat, arguments);
    }
    public static void addError(Throwable cause, String messageFormat, Object... arguments) {
        errors().addMessage(cause, messageFormat, arguments);
    }

    public static boolean hasErrors() {
        return errors().hasErrors();
    }

    public static ErrorsException toException() {
        return errors().toException();
    }

    public static ErrorsException toException(String msg) {
        return errors().toException(msg);
    }

    
    /**
     * Returns a derived Errors without pushing it onto the stack.
     */
    public static Errors withSource(Object source) {
        return errors().withSource(source);
    }
}
