package Data;

/**
 * A pair of values, read with getFst and getSnd.
 */
public final class Tuple<A, B> {
	private final A fst;
	private final B snd;

	private Tuple(A fst, B snd) {
		this.fst = fst;
		this.snd = snd;
	}

	public static <A, B> Tuple<A, B> tuple(A fst, B snd) {
		return new Tuple<A, B>(fst, snd);
	}

	public A getFst() {
		return fst;
	}

	public B getSnd() {
		return snd;
	}
}
