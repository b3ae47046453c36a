/*
 * Unchecked exception tagged with a Type; its message is always "Socket Exception : " followed by
 * the type name.
 */
package mirevel.exception;

public class TdSocketException extends RuntimeException {

	private static final long serialVersionUID = -5212703445546438256L;
	public enum Type{
		ERR_SOCKET_CREATE
	}
	private final Type type;
	public TdSocketException(Type type) {
		super(new StringBuilder("Socket Exception : ").append(type.toString()).toString());
		this.type=type;
	}

	public TdSocketException(Type type, Throwable cause) {
		super(new StringBuilder("Socket Exception : ").append(type.toString()).toString(), cause);
		this.type=type;
	}
	/**
	 * Builds the ERR_SOCKET_CREATE exception around the cause and throws it itself, so callers
	 * write no throw of their own.
	 */
	public static TdSocketException errSocketCreate(Throwable cause){
			throw new TdSocketException(Type.ERR_SOCKET_CREATE, cause);
	}

	public Type getType() {
		return type;
	}

}
