package telemetry;

/** What a telemetry event carries: its type, and details of the model that gave it. */
public class TelemetryPayload {
    public TelemetryEventType type;
    public ModelDetails details;

    /** The model an event is about. */
    public static class ModelDetails {
        public String name;
    }
}
