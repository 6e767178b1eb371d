/*
 * Holds the values captured when ZoomTracker.start queues a zoom task and reacts if that task
 * fails. It logs a warning that includes the requested zoom, then clears the tracker's running
 * flag so a later start call can queue another zoom.
 */
package app.codec2;

import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import model.LocaleTag;

public final class FailureHandler {
    public final ZoomTracker tracker;
    public final RequestInfo request;
    public final float scale;
    public final Bounds bounds;
    public final float zoom;

    public FailureHandler(ZoomTracker zoomTracker, RequestInfo requestInfo, float f, Bounds bounds, float f2) {
        this.tracker = zoomTracker;
        this.request = requestInfo;
        this.scale = f;
        this.bounds = bounds;
        this.zoom = f2;
    }

    public final void onFailure(Throwable th) {
        LocaleTag log = ZoomTracker.LOG;
        String message = new StringBuilder(NPStringFog.decode("")).append(this.zoom).toString();
        // 5 is Log.WARN, so the message is formatted and logged only when warnings are enabled for
        // this tag.
        if (Log.isLoggable(log.tag, 5)) {
            String formatted = log.format(message);
            Log.w(NPStringFog.decode(""), formatted, th);
        }
        // Clearing the flag reopens the compareAndSet gate in ZoomTracker.start.
        this.tracker.running.set(false);
    }
}
