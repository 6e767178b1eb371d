package app.delayed;

import app.codec2.RequestInfo;
import app.codec2.ZoomTracker;
import app.http.TaskCompletionSource;

import java.io.IOException;

/**
 * Kind 25: the auto-zoom timer; after a while without activity a zoomed-in tracker zooms back to 1.
 * Kind 11: a messaging request's timeout; fails the request's task unless a reply came first.
 */
public final class DelayedTask implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ((TaskCompletionSource) target).trySetException(new IOException("request timed out"));
            return;
        }
        ZoomTracker tracker = (ZoomTracker) target;
        if (tracker.scale > 1.0f && tracker.elapsedMillis() >= tracker.zoomOptions.getIdleResetMillis()) {
            tracker.applyZoom(1.0f, RequestInfo.ZOOM_APPLIED, null);
        }
    }
}
