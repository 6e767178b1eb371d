/*
 * Builds a TelemetryEvent whose w6_2 payload carries the given message and a status chosen by
 * whether the detector is initialized.
 */
package N7;

import app.codec2.H0_2;
import app.codec2.t6_2;
import app.codec2.w6_2;
import telemetry.TelemetryEvent;
import vision.barcode.ImageDetector;

/** Kind 6: makes the log event of a detector's statistics record. */
public final class f_2 {
    public final ImageDetector detector;
    public final int kind;

    public f_2(ImageDetector detector, int kind) {
        this.detector = detector;
        this.kind = kind;
    }

    public final TelemetryEvent a(H0_2 message, long elapsedMillis) {
        w6_2 payload = new w6_2();
        // zzc is used when the detector is initialized, zzb otherwise.
        payload.c = detector.initialized ? t6_2.zzc : t6_2.zzb;
        payload.e = message;
        return new TelemetryEvent(payload, 0);
    }
}
