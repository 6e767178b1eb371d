package app.codec2;

/** Builds the logged box of a zoomed-to barcode. */
public final class BoxBuilder {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float extra;
}
