package app.util;

/** String building helpers: joins of parts, and a builder started from them. */
public final class StringFormatter {
    private StringFormatter() {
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
}
