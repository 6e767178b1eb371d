// Stand-in for a Kotlin runtime outlined helper under its shrunk name (outside code, not served): joins two strings.
package A4;

public final class i_2 {
    public static String C(String first, String second) {
        return first + second;
    }
}
