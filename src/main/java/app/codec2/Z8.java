package app.codec2;

import telemetry.TelemetryEvent;

/** Makes a log event when it is logged. */
public interface Z8 {
    TelemetryEvent a();
}
