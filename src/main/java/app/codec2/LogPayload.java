package app.codec2;

import telemetry.TelemetryPayload;

/** The payload of an auto-zoom log event. */
public final class LogPayload extends TelemetryPayload {
    public ZoomEventInfo zoomEvent;
}
