/*
 * Static guards that throw when their boolean is false. Argument checks raise
 * IllegalArgumentException, while state checks raise IllegalStateException, some with a message
 * and some without.
 */
package app.util;

/** Checks of arguments and state that throw when a condition does not hold. */
public final class Assertions {
    private Assertions() {
    }

    public static void check(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkInRange(long value, String message, boolean inRange) {
        if (!inRange) {
            // The value is appended straight after the message, so the message needs its own
            // separator: "bad size " with 5 gives "bad size 5".
            throw new IllegalArgumentException(message + value);
        }
    }

    public static void checkArgument(boolean condition, String message, int value, int expected) {
        if (!condition) {
            // value and expected are joined with no separator, so 3 and 4 yield message + "34".
            throw new IllegalArgumentException(message + value + expected);
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
