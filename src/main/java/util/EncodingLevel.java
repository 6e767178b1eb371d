package util;

/** The encoding level of barcode detector options: a known number, or 0 for one this app doesn't know. */
public final class EncodingLevel {
    public static int fromValue(int number) {
        return number > 0 ? number : 0;
    }
}
