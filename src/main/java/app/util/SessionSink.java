package app.util;

import java.util.ArrayList;
import java.util.List;

import telemetry.TelemetryEvent;

/**
 * Where a logging session's events go. The log upload of the host isn't rebuilt: events wait in {@link #sent},
 * in the order they were sent.
 */
public class SessionSink {
    public final List<TelemetryEvent> sent = new ArrayList<>();

    public synchronized void send(TelemetryEvent event) {
        sent.add(event);
    }
}
