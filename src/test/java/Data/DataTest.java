/*
 * Checks Maybe and Either. fromMaybe returns the default only for Nothing, and fromJust on Nothing
 * throws IllegalStateException. Either.either calls only the function for its side. lefts, rights
 * and partitionEithers keep the input order. With typed input, lefts and rights return String[]
 * and Integer[].
 */
package Data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DataTest {
	@Test
	void maybeHoldsAValueOrNothing() {
		Maybe<String> just = Maybe.Just("x");
		assertTrue(just.isJust());
		assertFalse(just.isNothing());
		assertEquals("x", just.fromJust());
		assertEquals("x", just.fromMaybe("d"));
		Maybe<String> nothing = Maybe.Nothing;
		assertTrue(nothing.isNothing());
		assertFalse(nothing.isJust());
		assertEquals("d", nothing.fromMaybe("d"));
		assertThrows(IllegalStateException.class, nothing::fromJust);
	}

	@Test
	void eitherCallsOneSideAndPartitionsInOrder() {
		// The unused branch calls fail(), so the test breaks if either ever calls the wrong
		// function.
		assertEquals("L1", Either.Left(1).either(l -> "L" + l, r -> fail()));
		assertEquals("Ra", Either.Right("a").either(l -> fail(), r -> "R" + r));
		Either<Object, Object>[] es = new Either[] { Either.Left(1), Either.Right("a"), Either.Left(2), Either.Right("b") };
		assertArrayEquals(new Object[] { 1, 2 }, Either.lefts(es));
		assertArrayEquals(new Object[] { "a", "b" }, Either.rights(es));
		Tuple<Object[], Object[]> t = Either.partitionEithers(es);
		assertArrayEquals(new Object[] { 1, 2 }, t.getFst());
		assertArrayEquals(new Object[] { "a", "b" }, t.getSnd());
		Either<String, Integer>[] typed = new Either[] { Either.Left("x"), Either.Right(3) };
		String[] ls = Either.lefts(typed);
		Integer[] rs = Either.rights(typed);
		assertArrayEquals(new String[] { "x" }, ls);
		assertArrayEquals(new Integer[] { 3 }, rs);
	}
}
