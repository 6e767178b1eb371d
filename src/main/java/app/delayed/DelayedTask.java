package app.delayed;

import app.codec2.RequestInfo;
import app.codec2.ZoomTracker;

/** Kind 25: the auto-zoom timer; after a while without activity a zoomed-in tracker zooms back to 1. */
public final class DelayedTask implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ZoomTracker tracker = (ZoomTracker) target;
        if (tracker.scale > 1.0f && tracker.elapsedMillis() >= tracker.zoomOptions.getIdleResetMillis()) {
            tracker.applyZoom(1.0f, RequestInfo.ZOOM_APPLIED, null);
        }
    }
}
