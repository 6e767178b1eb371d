// Stand-in for a media library's utilities under its shrunk name (outside code, not served): bytes as lower-case hex.
package f1;

public final class K_2 {
    public static String Y(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return text.toString();
    }
}
