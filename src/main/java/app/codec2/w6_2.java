package app.codec2;

import telemetry.TelemetryPayload;

/** The payload of a barcode detection log event: model state, and a detection (d) or statistics (e) record. */
public final class w6_2 extends TelemetryPayload {
    public t6_2 c;
    public I6_2 d;
    public H0_2 e;
}
