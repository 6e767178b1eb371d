package vision.barcode;

import android.util.SparseArray;

import app.codec2.F6_2;
import app.codec2.G6_2;
import app.codec2.RequestSource;
import app.codec2.t6_2;
import app.codec2.u6_2;
import app.codec2.v6_2;
import app.codec2.w6_2;
import telemetry.TelemetryEvent;
import vision.options.DetectorOptions;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the barcode detector: where its model comes from, and how its options and results are logged. */
public final class BaseTask {
    /** Logged format of each barcode format bit. */
    public static final SparseArray<F6_2> FORMATS = new SparseArray<>();
    /** Logged value type of each value type. */
    public static final SparseArray<G6_2> VALUE_TYPES = new SparseArray<>();

    static {
        F6_2[] formats = F6_2.values();
        for (int bit = 0; bit < formats.length - 1; bit++) {
            FORMATS.put(1 << bit, formats[bit + 1]);
        }
        G6_2[] types = G6_2.values();
        for (int type = 0; type < types.length; type++) {
            VALUE_TYPES.put(type, types[type]);
        }
    }

    /** Whether the detector model ships in the app: none does in this one, it comes from the services. */
    public static boolean usesBundledModel() {
        return false;
    }

    /** Logs how loading the services' model went. */
    public static void logLoad(RequestSource logger, u6_2 outcome) {
        logger.log(() -> {
            w6_2 payload = new w6_2();
            payload.c = outcome == u6_2.zza ? t6_2.zzc : t6_2.zzb;
            return new TelemetryEvent(payload, 0);
        }, v6_2.zzk);
    }

    /** The logged formats that the options look for (all of them for 0). */
    public static List<F6_2> toLoggingOptions(DetectorOptions options) {
        List<F6_2> formats = new ArrayList<>();
        for (int i = 0; i < FORMATS.size(); i++) {
            if (options.formats == 0 || (options.formats & FORMATS.keyAt(i)) != 0) {
                formats.add(FORMATS.valueAt(i));
            }
        }
        return formats;
    }
}
