package kotlin.collections.unsigned;

/**
 * Stand-in for a string helper of the Kotlin runtime that the compiled code calls under an obfuscated name
 * (no published artifact has it): each member joins a number with the text around it.
 */
public final class a_2 {
    private a_2() {
    }

    public static String l(int value, String prefix) {
        return prefix + value;
    }

    public static String m(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
