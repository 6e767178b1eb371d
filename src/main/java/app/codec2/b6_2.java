package app.codec2;

/** Builds the image part of a detection log record. */
public final class b6_2 {
    public c6_2 a;
    public int b;
}
