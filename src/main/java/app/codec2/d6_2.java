package app.codec2;

/** The image part of a detection log record: frame format and byte count. */
public final class d6_2 {
    public final c6_2 format;
    public final int byteCount;

    public d6_2(b6_2 builder) {
        this.format = builder.a;
        this.byteCount = builder.b;
    }
}
