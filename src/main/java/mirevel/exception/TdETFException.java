/*
 * Unchecked exception with the four standard constructors, each passing straight to
 * RuntimeException.
 */
package mirevel.exception;

public class TdETFException extends RuntimeException {
	public TdETFException() {
		super();
	}

	public TdETFException(String message, Throwable cause) {
		super(message, cause);
	}

	public TdETFException(String message) {
		super(message);
	}

	public TdETFException(Throwable cause) {
		super(cause);
	}
}
