package telemetry;

/** A telemetry event on its way to the log transport: its payload, what kind of log it goes to, and the sender's info. */
public class TelemetryEvent {
    public final Object payload;
    public final int kind;
    public TelemetryInfo info;

    public TelemetryEvent(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }
}
