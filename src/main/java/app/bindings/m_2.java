package app.bindings;

import android.content.Context;

import app.client.ClientInfo;
import app.telemetry.TelemetryClient;

import java.util.concurrent.atomic.AtomicLong;

/** Sends detection metrics through the telemetry client (b), noting when the last went (c, -1 for never). */
public final class m_2 {
    public final Object b;
    public final Object c = new AtomicLong(-1L);
    public final int kind;

    public m_2(Context context, int kind) {
        this.b = new TelemetryClient(context, TelemetryClient.API, TelemetryOptions.DEFAULT, ClientInfo.DEFAULT);
        this.kind = kind;
    }
}
