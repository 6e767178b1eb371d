package util;

/** The log record of an input frame: its format, planes, size, rotation and how long it took to make. */
public final class FrameEvent {
    public final FrameFormat format;
    public final PlaneCount planeCount;
    public final int byteCount;
    public final int height;
    public final int width;
    public final long durationMs;
    public final int rotation;

    public FrameEvent(FrameEventBuilder builder) {
        this.format = builder.format;
        this.planeCount = builder.planeCount;
        this.byteCount = builder.byteCount;
        this.height = builder.height;
        this.width = builder.width;
        this.durationMs = builder.durationMs;
        this.rotation = builder.rotation;
    }
}
