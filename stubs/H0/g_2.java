// Stand-in for AndroidX core's Preconditions (outside code, under its shrunk name): argument checks.
package H0;

public final class g_2 {
    private g_2() {
    }

    /** Throws IllegalArgumentException with the message unless the condition holds. */
    public static void b(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalStateException with the message unless the condition holds. */
    public static void g(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
