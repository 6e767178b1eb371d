package util;

/** The detector type of barcode detector options: a known number, or 0 for one this app doesn't know. */
public final class DetectorType {
    public static int fromValue(int number) {
        return number > 0 ? number : 0;
    }
}
