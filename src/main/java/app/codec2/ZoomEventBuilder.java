package app.codec2;

/** Builds the log record of an auto-zoom event. */
public final class ZoomEventBuilder {
    public String sessionId;
    public String eventId;
    public float fromScale;
    public float toScale;
    public long durationMs;
    public BoxInfo bounds;
}
