/*
 * Concatenates long arrays in argument order, e.g. {1, 2} and {3} give {1, 2, 3}. The total length
 * is summed as a long and range-checked before allocation.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class LongArrays {
	public static long[] concat(long[]... arrays) {
		long length = 0;
		for (long[] array : arrays) {
			length += array.length;
		}
		int result = (int) length;
		boolean z = result == length;
		Assertions.checkInRange(length, NPStringFog.decode(""), z);
		long[] concatenated = new long[result];
		int index = 0;
		for (long[] array : arrays) {
			System.arraycopy(array, 0, concatenated, index, array.length);
			index += array.length;
		}
		return concatenated;
	}
}
