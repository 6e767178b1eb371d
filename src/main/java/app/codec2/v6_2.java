package app.codec2;

import telemetry.TelemetryEventType;

/** Barcode detection log events: detector released (zzl), a detection (zzj), detection statistics (zzbe), model load (zzk). */
public enum v6_2 implements TelemetryEventType {
    zzl, zzj, zzbe, zzk
}
