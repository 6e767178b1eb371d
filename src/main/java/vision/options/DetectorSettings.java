package vision.options;

/** Auto-zoom settings of a detector: the callback that sets the camera's zoom, and the largest zoom ratio. */
public class DetectorSettings {
    public final ZoomCallback zoomCallback;
    public final float maxZoomRatio;

    public DetectorSettings(ZoomCallback zoomCallback, float maxZoomRatio) {
        this.zoomCallback = zoomCallback;
        this.maxZoomRatio = maxZoomRatio;
    }

    /** Sets the camera's zoom ratio; true when it was set. */
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
