/*
 * Represents an optional value: either the single shared Nothing instance or a Just holding a
 * non-null value. isJust and isNothing compare by identity against Nothing, and fromJust and
 * fromMaybe run that check before casting to Just to read the value.
 */
package Data;

import com.google.common.base.Preconditions;

public class Maybe<A> {
	public static final Maybe Nothing = new Maybe<Object>() {
	};

	public static final class Just<A> extends Maybe<A> {
		private final A value;

		public Just(A value) {
			Preconditions.checkNotNull(value);
			this.value = value;

		}

		public A getValue() {
			return value;
		}
	}

	public static <T> Maybe<T> Just(T value) {
		return new Just<T>(value);
	}

	public boolean isJust() {
		if (this != Nothing) {
			return true;
		}
		return false;
	}

	public boolean isNothing() {
		if (this == Nothing) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public A fromJust() {
		if (this.isNothing()) {
			// Asking Nothing for its value fails here rather than returning null.
			throw new IllegalStateException("Maybe.fromJust: Nothing");
		}
		return ((Just<A>) this).getValue();
	}

    // Return the contents of a @Maybe@ or a default value.
	@SuppressWarnings("unchecked")
	public A fromMaybe(A defaultValue) {
		if (this.isNothing()) {
			return defaultValue;
		}
		return ((Just<A>) this).getValue();
	}
}
