package app.util;

/** String building helpers: joins of parts, and a builder started from them. */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(String a, String b) {
        return concat(a, b);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static String formatVersionMismatch(String start, int expected, int found, String middle, String end) {
        return start + expected + middle + found + end;
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String appendAndBuild(StringBuilder builder, long value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static String concat(long value, String text) {
        return value + text;
    }

    /** The exception for a message that its handler does not know. */
    public static RuntimeException unexpectedMessage(Object message) {
        return new IllegalStateException("Unexpected message: " + message);
    }

    /** The exception for options that a builder does not take. */
    public static RuntimeException toThrowable(Object options) {
        return new UnsupportedOperationException("Not built from " + options);
    }

    /** Adds the text's hash to [hash] and multiplies by [multiplier]: one step of a hash code. */
    public static int combineHash(int hash, int multiplier, String text) {
        return (hash + text.hashCode()) * multiplier;
    }

    /** A read-only copy of the map. */
    public static java.util.Map readOnly(java.util.Map map) {
        return java.util.Collections.unmodifiableMap(new java.util.HashMap(map));
    }
}
