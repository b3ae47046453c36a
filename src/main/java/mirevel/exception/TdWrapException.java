/*
 * Turns any Throwable into an unchecked throw: runtime exceptions are rethrown unchanged, and
 * anything else becomes the cause of a new TdWrapException.
 */
package mirevel.exception;

public class TdWrapException extends RuntimeException {
	private static final long serialVersionUID = 3110093016987583889L;

	public TdWrapException(Throwable cause) {
		super(cause);
	}
	public static RuntimeException wrap(Throwable cause){
		if(cause instanceof RuntimeException){
			throw (RuntimeException)cause;
		}
		throw new TdWrapException(cause);
	}

}
