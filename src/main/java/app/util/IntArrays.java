/*
 * Helpers for int arrays and int conversions: list wrapping, range-checked and clamping casts from
 * long, big-endian byte packing, bounded search and lenient decimal parsing.
 */
package app.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.primitives.DigitTable;
import app.primitives.IntArrayList;

public abstract class IntArrays {
	public static List asList(int... backingArray) {
		if (backingArray.length == 0) {
			// An empty argument returns the shared EMPTY_LIST instead of a new IntArrayList.
			return Collections.EMPTY_LIST;
		}
		return new IntArrayList(0, backingArray.length, backingArray);
	}

	public static int checkedCast(long value) {
		int i = (int) value;
		// True only when narrowing loses nothing. For example, 2147483648L narrows to -2147483648,
		// so the flag is false.
		boolean z = i == value;
		Assertions.checkInRange(value, NPStringFog.decode(""), z);
		return i;
	}

	public static int bytesToInt(byte[] bytes) {
		// Needs at least four bytes. Only the first four are read; any extra bytes are ignored.
		Assertions.checkArgument(bytes.length >= 4, NPStringFog.decode(""), bytes.length, 4);
		return packBytes(bytes[0], bytes[1], bytes[2], bytes[3]);
	}

	// Big-endian packing of four bytes into an int
	public static int packBytes(byte b, byte b2, byte b3, byte b4) {
		// Masking with 255 stops negative bytes from sign-extending into higher bits. For example,
		// bytes 0x01, 0x02, 0x03, 0x04 give 0x01020304.
		return (b2 & 255) << 16 | (b & 255) << 24 | (b3 & 255) << 8 | (b4 & 255);
	}

	/**
	 * Searches the half-open range from start to end and returns the first matching index, or -1.
	 */
	public static int indexOf(int target, int start, int[] array, int end) {
		while (start < end) {
			if (array[start] == target) {
				return start;
			}
			start++;
		}
		return -1;
	}

	public static int saturatedCast(long value) {
		if (value > 2147483647L) {
			return Integer.MAX_VALUE;
		}
		if (value < -2147483648L) {
			return Integer.MIN_VALUE;
		}
		return (int) value;
	}

	public static int[] toIntArray(Collection collection) {
		if (collection instanceof IntArrayList) {
			IntArrayList list = (IntArrayList) collection;
			// Copies only the list's start-to-end window of its backing array.
			return Arrays.copyOfRange(list.array, list.start, list.end);
		}
		Object[] array = collection.toArray();
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			Object obj = array[i];
			// A null element throws NullPointerException here; other Number types are narrowed by
			// intValue.
			obj.getClass();
			result[i] = ((Number) obj).intValue();
		}
		return result;
	}

	/**
	 * Parses an optional minus followed by decimal digits; null input throws NullPointerException.
	 * It returns null for empty text, a lone minus, a leading plus, any non-digit, or a value
	 * outside int range.
	 */
	public static Integer tryParseInt(String string) {
		Long leastLongForLength;
		string.getClass();
		if (!string.isEmpty()) {
			boolean isNegative = false;
			int index = 0;
			if (string.charAt(0) == '-') {
				isNegative = true;
				index = 1;
			}
			if (index != string.length()) {
				int nextIndex = index + 1;
				char charAt = string.charAt(index);
				byte digit = charAt < 128 ? DigitTable.DIGITS[charAt] : (byte) -1;
				if (digit < 0 || digit >= 10) {
					leastLongForLength = null;
				} else {
					// accumulates negatively so that Long.MIN_VALUE stays representable
					long leastLongForLength2 = -digit;
					index = nextIndex;
					// This is Long.MIN_VALUE divided by ten; an accumulator below it would
					// overflow when multiplied by ten.
					long minValueDividedByRadix = -922337203685477580L;
					while (true) {
						if (index >= string.length()) {
							if (!isNegative) {
								// A positive number whose accumulator reached Long.MIN_VALUE has
								// no positive long, so it yields null.
								leastLongForLength = leastLongForLength2 == Long.MIN_VALUE ? null : Long.valueOf(-leastLongForLength2);
							} else {
								leastLongForLength = Long.valueOf(leastLongForLength2);
							}
							break;
						} else {
							int index2 = index + 1;
							char charAt2 = string.charAt(index);
							byte digit2 = charAt2 < 128 ? DigitTable.DIGITS[charAt2] : (byte) -1;
							if (digit2 < 0 || digit2 >= 10 || (leastLongForLength2 < minValueDividedByRadix)) {
								leastLongForLength = null;
								break;
							}
							long leastLongForLength3 = 10 * leastLongForLength2;
							long leastLongForLengthForRadix = digit2;
							if (leastLongForLength3 < Long.MIN_VALUE + leastLongForLengthForRadix) {
								leastLongForLength = null;
								break;
							}
							leastLongForLength2 = leastLongForLength3 - leastLongForLengthForRadix;
							index = index2;
						}
					}
				}
			} else {
				leastLongForLength = null;
			}
			// The long result is kept only if it fits an int. "2147483648" parses but its intValue
			// differs, giving null, while "-2147483648" is returned.
			if (leastLongForLength != null && leastLongForLength == leastLongForLength.intValue()) {
				return leastLongForLength.intValue();
			}
		}
		return null;
	}
}
