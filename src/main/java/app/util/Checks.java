/*
 * Argument guards. checkNonNegative throws IllegalArgumentException with the name and value for a
 * negative, and checkArgument throws ArithmeticException on a false condition.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class Checks {
	public static void checkNonNegative(long value, String name) {
		if (value < 0) {
			throw new IllegalArgumentException(name + NPStringFog.decode("") + value + NPStringFog.decode(""));
		}
	}

	public static void checkArgument(boolean condition) {
		if (!condition) {
			throw new ArithmeticException(NPStringFog.decode(""));
		}
	}
}
