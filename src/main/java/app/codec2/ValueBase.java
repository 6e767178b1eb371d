package app.codec2;

/** The tuning of auto-zoom: when a barcode seen in enough frames is zoomed to, and by how much. */
public abstract class ValueBase {
    /** Whether detections are weighed by time rather than by frame count. */
    public boolean isTimeBased() { return false; }

    public float getSkipThreshold() { return 0f; }

    public float getTimeThreshold() { return 0f; }

    /** How many frames' boxes are kept. */
    public int getMaxHistorySize() { return 0; }

    /** The overlap (intersection over union) at which two frames' boxes count as the same barcode. */
    public float getMinOverlap() { return 0f; }

    /** How many earlier frames must overlap a box before it is zoomed to. */
    public int getMinOverlapCount() { return 0; }

    /** How many boxes must be kept before any zoom. */
    public int getMinDetections() { return 0; }

    /** The share of the frame that a zoomed-to barcode is to span. */
    public float getTargetCoverage() { return 0f; }

    /** Whether small zoom changes are skipped. */
    public boolean isChangeThresholdEnabled() { return false; }

    public float getMaxZoomInChange() { return 0f; }

    public float getMaxZoomOutChange() { return 0f; }

    /** How long without activity before the zoom goes back to 1. */
    public long getIdleResetMillis() { return 0L; }

    // The motion getters of MotionSettings, the other value on this base: each value answers its own getters.
    public int getMinWidth() { return 0; }

    public int getMinHeight() { return 0; }

    public float getStartX() { return 0f; }

    public float getStartY() { return 0f; }

    public boolean isLooping() { return false; }

    public float getEndX() { return 0f; }

    public float getEndY() { return 0f; }

    public long getStartTime() { return 0L; }

    public long getEndTime() { return 0L; }

    public boolean isReversed() { return false; }

    public float getScaleX() { return 0f; }

    public float getScaleY() { return 0f; }
}
