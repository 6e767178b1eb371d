package app.bindings;

import app.api.ClientOptions;

/** Options of the telemetry client. */
public final class TelemetryOptions extends ClientOptions {
    public static final TelemetryOptions DEFAULT = new TelemetryOptions();
}
