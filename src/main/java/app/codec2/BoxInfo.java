package app.codec2;

/** The logged box of a zoomed-to barcode, as shares of the frame. */
public final class BoxInfo {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float extra;

    public BoxInfo(BoxBuilder builder) {
        this.left = builder.left;
        this.top = builder.top;
        this.right = builder.right;
        this.bottom = builder.bottom;
        this.extra = builder.extra;
    }
}
