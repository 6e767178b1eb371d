package util;

import telemetry.TelemetryPayload;

/** The payload of an input-image log event. */
public final class ActionPayload extends TelemetryPayload {
    public FrameEvent frameEvent;
}
