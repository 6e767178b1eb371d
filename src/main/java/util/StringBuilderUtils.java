package util;

/** The string builder helper that compiled toString methods end with. */
public final class StringBuilderUtils {
    private StringBuilderUtils() {
    }

    public static String appendAndBuild(StringBuilder builder, Object last, char end) {
        return builder.append(last).append(end).toString();
    }
}
