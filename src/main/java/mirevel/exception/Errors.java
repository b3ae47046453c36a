/*
 * Stores error messages, each with a source and an optional cause, in a list that withSource
 * shares between Errors objects, so nested scopes report into one list. Each message is formatted
 * with String.format when it is added. format renders the list numbered, and toException wraps
 * this Errors in an ErrorsException.
 */
package mirevel.exception;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Collects error messages. Errors made by withSource differ in source only and add to the same
 * message list.
 */
public class Errors {
	private final Object source;
	private final List<Message> messages;

	public Errors(Object source) {
		this(source, Lists.<Message>newArrayList());
	}

	private Errors(Object source, List<Message> messages) {
		this.source = source;
		this.messages = messages;
	}

	public static class Message {
		public final Object source;
		public final String message;
		public final Throwable cause;

		private Message(Object source, String message, Throwable cause) {
			this.source = source;
			this.message = message;
			this.cause = cause;
		}
	}

	public Errors withSource(Object source) {
		// The new Errors shares this list, so a message added through either one appears in both.
		return new Errors(source, messages);
	}

	public void addMessage(String messageFormat, Object... arguments) {
		addMessage(null, messageFormat, arguments);
	}

	public void addMessage(Throwable cause, String messageFormat, Object... arguments) {
		// Formatting happens now, so a pattern that does not match its arguments throws from
		// addMessage.
		messages.add(new Message(source, String.format(messageFormat, arguments), cause));
	}

	public boolean hasErrors() {
		return !messages.isEmpty();
	}

	public List<Message> getMessages() {
		// Returns the shared list itself, so a caller's change reaches every Errors made by
		// withSource.
		return messages;
	}

	public ErrorsException toException() {
		return new ErrorsException(this);
	}

	public ErrorsException toException(String msg) {
		return new ErrorsException(msg, this);
	}

	/**
	 * The head, then each message numbered with its source and cause, then the count.
	 */
	public static String format(String head, List<Message> messages) {
		StringBuilder sb = new StringBuilder(head).append(":\n");
		int i = 0;
		for (Message m : messages) {
			sb.append('\n').append(++i).append(") ").append(m.message);
			sb.append("\n  at ").append(m.source);
			if (m.cause != null) {
				sb.append("\n  Caused by: ").append(m.cause);
			}
			sb.append('\n');
		}
		// With no messages, head "h" gives "h:\n\n0 errors". One message ends in "1 error", and
		// two end in "2 errors".
		return sb.append('\n').append(i).append(i == 1 ? " error" : " errors").toString();
	}
}
