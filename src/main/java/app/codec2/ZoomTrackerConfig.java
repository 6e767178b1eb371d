/*
 * One shared instance, DEFAULT, supplies fixed auto-zoom tuning: weighting by frame count rather
 * than time, no skip or time thresholds, and change limits switched on.
 */
package app.codec2;

/** The default auto-zoom tuning. */
public final class ZoomTrackerConfig extends ValueBase {
    public static final ZoomTrackerConfig DEFAULT = new ZoomTrackerConfig();

    @Override
    public boolean isTimeBased() {
        return false;
    }

    @Override
    public float getSkipThreshold() {
        return 0.0f;
    }

    @Override
    public float getTimeThreshold() {
        return 0.0f;
    }

    @Override
    public int getMaxHistorySize() {
        return 10;
    }

    @Override
    public float getMinOverlap() {
        return 0.5f;
    }

    @Override
    public int getMinOverlapCount() {
        // With these values, a box must overlap boxes from two earlier frames at 0.5 intersection
        // over union, and three boxes must be kept, before any zoom.
        return 2;
    }

    @Override
    public int getMinDetections() {
        return 3;
    }

    @Override
    public float getTargetCoverage() {
        // The zoomed-to barcode should span 0.6 of the frame.
        return 0.6f;
    }

    @Override
    public boolean isChangeThresholdEnabled() {
        return true;
    }

    @Override
    public float getMaxZoomInChange() {
        return 0.1f;
    }

    @Override
    public float getMaxZoomOutChange() {
        return 0.1f;
    }

    @Override
    public long getIdleResetMillis() {
        // DelayedTask kind 25 zooms a zoomed-in tracker back to 1 once elapsedMillis reaches its
        // zoomOptions' idle value, which is 5 seconds here.
        return 5000L;
    }
}
