/*
 * Long division under a caller-chosen RoundingMode, a binary greatest common divisor, and
 * multiplication that clamps instead of wrapping.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.math.RoundingMode;

public abstract class LongRounding {
	public static long divide(long x, long y, RoundingMode roundingMode) {
		boolean increment;
		roundingMode.getClass();
		long div = x / y;
		long rem = x - (y * div);
		if (rem == 0) {
			return div;
		}
		// -1 when the quotient is negative, 1 otherwise
		int signum = 1 | ((int) ((x ^ y) >> 63));
		switch (roundingMode) {
			case UNNECESSARY:
				// This case is reached only with a nonzero remainder, so it always throws
				// ArithmeticException.
				Checks.checkArgument(rem == 0);
				increment = false;
				break;
			case DOWN:
				increment = false;
				break;
			case UP:
				increment = true;
				break;
			case CEILING:
				increment = signum > 0;
				break;
			case FLOOR:
				increment = signum < 0;
				break;
			case HALF_EVEN:
			case HALF_DOWN:
			case HALF_UP:
				long absRem = Math.abs(rem);
				long cmpRemToHalfDivisor = absRem - (Math.abs(y) - absRem);
				if (cmpRemToHalfDivisor != 0) {
					increment = cmpRemToHalfDivisor > 0;
				} else {
					// On an exact half, HALF_UP moves away from zero, and HALF_EVEN moves only
					// from an odd quotient. Under HALF_EVEN, divide(7, 2) gives 4 and divide(5, 2)
					// gives 2.
					increment = roundingMode == RoundingMode.HALF_UP || (roundingMode == RoundingMode.HALF_EVEN && (1 & div) != 0);
				}
				break;
			default:
				throw new AssertionError();
		}
		return increment ? div + signum : div;
	}

	// Binary (Stein's) greatest common divisor
	public static long gcd(long a, long b) {
		// Negative inputs throw IllegalArgumentException.
		Checks.checkNonNegative(a, NPStringFog.decode(""));
		Checks.checkNonNegative(b, NPStringFog.decode(""));
		if (a == 0) {
			return b;
		}
		if (b == 0) {
			return a;
		}
		int aTwos = Long.numberOfTrailingZeros(a);
		long a2 = a >> aTwos;
		int bTwos = Long.numberOfTrailingZeros(b);
		long b2 = b >> bTwos;
		while (a2 != b2) {
			long delta = a2 - b2;
			// Equals delta when delta is negative and 0 otherwise, so a2 becomes |delta| and b2
			// the smaller value. For example, gcd(12, 18) reduces to 3 and 9, reaches 3, then
			// shifts left by the shared factor of two to 6.
			long minDeltaOrZero = delta & (delta >> 63);
			a2 = (delta - minDeltaOrZero) - minDeltaOrZero;
			b2 += minDeltaOrZero;
			a2 >>= Long.numberOfTrailingZeros(a2);
		}
		return a2 << Math.min(aTwos, bTwos);
	}

	// Multiplies, clamping to Long.MIN_VALUE or Long.MAX_VALUE on overflow
	public static long saturatedMultiply(long a, long b) {
		// Leading zeros of each value and its complement measure the bits it needs; a sum above 65
		// means the product fits.
		int leadingZeros = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a) + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
		if (leadingZeros > 65) {
			return a * b;
		}
		long limit = (a ^ b) >>> 63;
		// This is Long.MAX_VALUE for matching signs; for differing signs, the added 1 wraps to
		// Long.MIN_VALUE.
		long limit2 = limit + Long.MAX_VALUE;
		// With a = -1 and b = Long.MIN_VALUE, the product wraps to Long.MIN_VALUE, yet the
		// division check below would accept it. This case therefore clamps here.
		if (leadingZeros < 64 | (b == Long.MIN_VALUE & (a < 0))) {
			return limit2;
		}
		long result = a * b;
		return (a == 0 || result / a == b) ? result : limit2;
	}
}
