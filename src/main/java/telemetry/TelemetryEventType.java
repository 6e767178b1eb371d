package telemetry;

/** The type of a logged telemetry event. */
public interface TelemetryEventType {
}
