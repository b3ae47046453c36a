/*
 * Unchecked exception with the four standard RuntimeException constructors and a fixed
 * serialVersionUID, so callers need not declare or catch it.
 */
package mirevel.exception;

public class TdParseException extends RuntimeException {
	private static final long serialVersionUID = 681839374799910477L;

	public TdParseException() {
		super();
	}

	public TdParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public TdParseException(String message) {
		super(message);
	}

	public TdParseException(Throwable cause) {
		super(cause);
	}
}
