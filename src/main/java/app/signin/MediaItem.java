/*
 * Times one API call and, once its task completes, reports the outcome to the connection manager
 * as a TelemetryItem. onComplete stops if the manager has reporting off or the shared connection
 * version is disabled. Otherwise it sends handler message 18 with a BatteryStatus asking for
 * batching after a 5 s wait, at most 100 items. getTelemetryConfig answers separately whether a
 * connected client's telemetry settings are enabled.
 */
package app.signin;

import android.os.SystemClock;

import app.api.ApiError;
import app.bindings.ConnectionVersion;
import app.bindings.ResultHolder;
import app.bindings.ResultWrapper;
import app.bindings.TelemetryItem;
import app.http.OnCompleteListener;
import app.http.Operation;

import com.google.android.gms.common.internal.a_2;

/** Times one call and, when its task completes, hands the connection manager its telemetry item to batch. */
public final class MediaItem implements OnCompleteListener {
    public static final long BATCH_DELAY_MILLIS = 5000L;
    public static final int MAX_BATCH_SIZE = 100;

    public final ApiConnectionManager manager;
    public final int methodKey;
    public final ClientKey key;
    public final long startMillis;
    public final long startElapsed;

    public MediaItem(ApiConnectionManager manager, int methodKey, ClientKey key, long startMillis, long startElapsed) {
        this.manager = manager;
        this.methodKey = methodKey;
        this.key = key;
        this.startMillis = startMillis;
        this.startElapsed = startElapsed;
    }

    /** The client's telemetry settings if it reports calls, or null. */
    public static ResultWrapper getTelemetryConfig(ServiceConstants connection, a_2 client, int methodKey) {
        ResultWrapper wrapper = client.u == null ? null : client.u.resultWrapper;
        if (wrapper == null || wrapper.version == null || !wrapper.version.enabled) {
            return null;
        }
        return wrapper;
    }

    @Override
    public void onComplete(Operation task) {
        if (!manager.isEnabledForReporting()) {
            return;
        }
        ConnectionVersion version = ResultHolder.getInstance().version;
        if (version != null && !version.enabled) {
            return;
        }
        int status;
        // Success gives status 0, cancellation 100, an ApiError its own status code, and any other
        // failure 101.
        if (task.isSuccessful()) {
            status = 0;
        } else if (task.isCanceled()) {
            status = 100;
        } else {
            Exception failure = task.getException();
            status = failure instanceof ApiError ? ((ApiError) failure).status.statusCode : 101;
        }
        // A zero start time or stamp means the call wasn't timed, so the end time or duration
        // stays zero. E.g. startElapsed 1000 with elapsedRealtime 1250 gives 250 ms.
        long endMillis = startMillis == 0L ? 0L : System.currentTimeMillis();
        int elapsed = startElapsed == 0L ? 0 : (int) (SystemClock.elapsedRealtime() - startElapsed);
        TelemetryItem item = new TelemetryItem(methodKey, status, -1, startMillis, endMillis, elapsed);
        manager.handler.sendMessage(manager.handler.obtainMessage(18,
                new BatteryStatus(item, 0, BATCH_DELAY_MILLIS, MAX_BATCH_SIZE)));
    }
}
