package app.codec2;

import java.util.concurrent.Callable;

/** Asks the detector's zoom callback to set a zoom ratio; gives the ratio set, or 0 when it was refused. */
public final class ZoomTask implements Callable {
    public final ZoomTracker tracker;
    public final float zoom;

    public ZoomTask(ZoomTracker tracker, float zoom) {
        this.tracker = tracker;
        this.zoom = zoom;
    }

    @Override
    public Object call() {
        return tracker.request.settings.zoomCallback.setZoom(zoom) ? zoom : 0.0f;
    }
}
