package app.codec2;

/** A log event: the message it carries. */
public final class LogEvent {
    public final Object payload;

    public LogEvent(Object payload) {
        this.payload = payload;
    }
}
