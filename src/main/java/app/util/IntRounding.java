/*
 * Integer division and base-2 logarithm, each with its rounding fixed inside the method. divide
 * rounds toward positive infinity, and log2 accepts only exact powers of two.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.math.RoundingMode;

public abstract class IntRounding {
	public static int divide(int p, int q) {
		RoundingMode roundingMode = RoundingMode.CEILING;
		roundingMode.getClass();
		if (q == 0) {
			throw new ArithmeticException(NPStringFog.decode(""));
		}
		int div = p / q;
		int rem = p - q * div;
		if (rem == 0) {
			return div;
		}
		// -1 when the quotient is negative, 1 otherwise
		int signum = 1 | ((p ^ q) >> 31);
		boolean increment;
		switch (roundingMode) {
			case UNNECESSARY:
				Checks.checkArgument(rem == 0);
				increment = false;
				break;
			case DOWN:
				increment = false;
				break;
			case UP:
				increment = true;
				break;
			// With the mode fixed to CEILING, this branch decides the result. divide(7, 2) has
			// quotient 3, remainder 1 and signum 1, so it returns 4. divide(-7, 2) has quotient -3
			// and signum -1, so it stays -3.
			case CEILING:
				increment = signum > 0;
				break;
			case FLOOR:
				increment = signum < 0;
				break;
			case HALF_EVEN:
			case HALF_DOWN:
			case HALF_UP:
				int absRem = Math.abs(rem);
				int cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
				if (cmpRemToHalfDivisor == 0) {
					increment = false;
				} else {
					increment = cmpRemToHalfDivisor > 0;
				}
				break;
			default:
				throw new AssertionError();
		}
		return increment ? div + signum : div;
	}

	public static int log2(int x) {
		RoundingMode roundingMode = RoundingMode.UNNECESSARY;
		boolean increment;
		// Zero and negative inputs throw IllegalArgumentException before the mode is examined.
		if (x <= 0) {
			throw new IllegalArgumentException(kotlin.collections.unsigned.a_2.m(x, NPStringFog.decode(""), NPStringFog.decode("")));
		}
		switch (roundingMode) {
			case UNNECESSARY:
				// With the fixed UNNECESSARY mode, any x that is not a power of two throws
				// ArithmeticException here.
				Checks.checkArgument(x > 0 & (x & (x - 1)) == 0);
				increment = false;
				break;
			case DOWN:
			case FLOOR:
				increment = false;
				break;
			case UP:
			case CEILING:
				return 32 - Integer.numberOfLeadingZeros(x - 1);
			case HALF_DOWN:
			case HALF_UP:
			case HALF_EVEN:
				int leadingZeros = Integer.numberOfLeadingZeros(x);
				// compares x against the square root of two scaled to its bit length
				int cmp = -1257966797 >>> leadingZeros;
				increment = cmp - x < 0;
				break;
			default:
				throw new AssertionError();
		}
		// This is the index of the highest set bit; e.g. x = 8 has 28 leading zeros, giving 3.
		int result = 31 - Integer.numberOfLeadingZeros(x);
		return increment ? result + 1 : result;
	}
}
