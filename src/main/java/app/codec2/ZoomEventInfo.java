package app.codec2;

/** The log record of an auto-zoom event: session, zoom session id, scales before and after, time since start, box. */
public final class ZoomEventInfo {
    public final String sessionId;
    public final String eventId;
    public final float fromScale;
    public final float toScale;
    public final long durationMs;
    public final BoxInfo bounds;

    public ZoomEventInfo(ZoomEventBuilder builder) {
        this.sessionId = builder.sessionId;
        this.eventId = builder.eventId;
        this.fromScale = builder.fromScale;
        this.toScale = builder.toScale;
        this.durationMs = builder.durationMs;
        this.bounds = builder.bounds;
    }
}
