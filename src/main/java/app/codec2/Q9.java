package app.codec2;

/** Facts of the scanner creator interface. */
public final class Q9 {
    public static int b;
}
