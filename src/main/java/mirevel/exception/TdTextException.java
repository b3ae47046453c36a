/*
 * Unchecked exception whose message String.format builds from a pattern and its arguments.
 */
package mirevel.exception;

public class TdTextException extends RuntimeException {
	public TdTextException(String message,Object...args) {
		super(String.format(message, args));
	}
}
