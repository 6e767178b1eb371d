// Stand-in for an obfuscated helper class of the Kotlin runtime (outside code, under its shrunk name): the string
// builders that the shrinker outlined. Each appends its arguments in order.
package kotlin.collections.unsigned;

public final class a_2 {
    private a_2() {
    }

    public static String l(int number, String first) {
        return new StringBuilder().append(number).append(first).toString();
    }

    public static String m(int number, String first, String second) {
        return new StringBuilder().append(number).append(first).append(second).toString();
    }

    public static StringBuilder s(int number, String first, String second) {
        return new StringBuilder().append(number).append(first).append(second);
    }

    public static String p(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static StringBuilder t(long number, String first, String second) {
        return new StringBuilder().append(number).append(first).append(second);
    }

    public static String n(StringBuilder builder, int number, char end) {
        return builder.append(number).append(end).toString();
    }

    public static String o(StringBuilder builder, int number, String end) {
        return builder.append(number).append(end).toString();
    }

    public static StringBuilder s(char character, String first, String second) {
        return new StringBuilder().append(character).append(first).append(second);
    }
}
