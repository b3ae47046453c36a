package Data;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.lang.reflect.Array;
import java.util.List;

/**
 * A value holding exactly one of two alternatives; the private constructors make Left and Right
 * the only subclasses, and neither can hold null.
 */
public abstract class Either<A, B> {
	/**
	 * Applies f1 to a Left's value or f2 to a Right's value and returns the result; exactly one of
	 * the two functions is called.
	 */
	public abstract <C> C either(Function<A, C> f1, Function<B, C> f2);

	public static final class Left<A, B> extends Either<A, B> {
		private final A left;

		private Left(A left) {
			// Null is rejected here, so getLeft never returns null.
			this.left = Preconditions.checkNotNull(left);
		}

		public A getLeft() {
			return left;
		}

		@Override
		public <C> C either(Function<A, C> f1, Function<B, C> f2) {
			return f1.apply(left);
		}

	}

	public static final class Right<A, B> extends Either<A, B> {
		private final B right;

		private Right(B right) {
			this.right = Preconditions.checkNotNull(right);
		}
		public B getRight() {
			return right;
		}

		@Override
		public <C> C either(Function<A, C> f1, Function<B, C> f2) {
			return f2.apply(right);
		}
	}
	

    // Introduce the Left and Right constructors.
	public static <A, B> Either<A, B> Left(A value) {
		return new Left<A, B>(value);
	}

	public static <B> Either<?, B> Right(B value) {
		return new Right<Object, B>(value);
    }

    // Extracts from a list of 'Either' all the 'Left' elements. All the 'Left'
    // elements are extracted in order.
	public static <A, B> A[] lefts(Either<A, B>[] es) {
		List<A> ret = Lists.newArrayList();
		for (Either<A, B> e : es) {
			if (e instanceof Left) {
				ret.add(((Left<A, B>)e).getLeft()); 
			}
		}
		return toArray(ret);
    }

    // Extracts from a list of 'Either' all the 'Right' elements. All the
    // 'Right' elements are extracted in order.
	public static <A, B> B[] rights(Either<A, B>[] es) {
		List<B> ret = Lists.newArrayList();
		for (Either<A, B> e : es) {
			if (e instanceof Right) {
				ret.add(((Right<A, B>) e).getRight());
			}
		}
		return toArray(ret);
	}

	// The array is made of the nearest class that all the elements share, so a caller can take it
	// as an array of that class; with no elements it is an Object array.
	private static <T> T[] toArray(List<T> ret) {
		Class<?> type = ret.isEmpty() ? Object.class : ret.get(0).getClass();
		for (T t : ret) {
			while (!type.isInstance(t)) {
				type = type.getSuperclass();
			}
		}
		return ret.toArray((T[]) Array.newInstance(type, ret.size()));
	}
	

	// Partitions a list of 'Either' into two lists.
    // All the 'Left' elements are extracted, in order, to the first
    // component of the output. Similarly the 'Right' elements are extracted
    // to the second component of the output.
	public static <A, B> Tuple<A[], B[]> partitionEithers(Either<A, B>[] es) {
		// The array is walked twice, once per side, and each output keeps the input order.
		return Tuple.tuple(lefts(es), rights(es));
	}
}
