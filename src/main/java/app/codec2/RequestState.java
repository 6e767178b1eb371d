package app.codec2;

import telemetry.TelemetryPayload;

/** The payload of a detector log event: its model type and configuration. */
public final class RequestState extends TelemetryPayload {
    public ResponseWrapper modelType;
    public HttpConfig config;
}
