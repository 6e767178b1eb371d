package app.codec2;

/** Builds a detection log record: timing, detector options, format and value-type counts, image. */
public final class H6_2 {
    public i6_2 a;
    public Object b;
    public Object c;
    public Object d;
    public d6_2 e;
}
