package util;

/** Builds the log record of an input frame. */
public final class FrameEventBuilder {
    public FrameFormat format;
    public PlaneCount planeCount;
    public int byteCount;
    public int height;
    public int width;
    public long durationMs;
    public int rotation;
}
