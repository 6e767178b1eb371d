package strings;

/** String helpers that compiled code calls in place of plain concatenation. */
public final class StringConcat {
    private StringConcat() {
    }

    public static String appendLast(StringBuilder builder, Object last, char end) {
        return builder.append(last).append(end).toString();
    }

    public static StringBuilder startBuilder(Object first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
