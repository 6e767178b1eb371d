package app.codec2;

/** Builds the timing part of a detection log record. */
public final class h6_2 {
    public long a;
    public u6_2 b;
    public boolean c;
    public Boolean d;
    public Boolean e;
}
