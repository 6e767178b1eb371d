package app.codec2;

/** The tuning of auto-zoom: when a barcode seen in enough frames is zoomed to, and by how much. */
public abstract class ValueBase {
    /** Whether detections are weighed by time rather than by frame count. */
    public abstract boolean isTimeBased();

    public abstract float getSkipThreshold();

    public abstract float getTimeThreshold();

    /** How many frames' boxes are kept. */
    public abstract int getMaxHistorySize();

    /** The overlap (intersection over union) at which two frames' boxes count as the same barcode. */
    public abstract float getMinOverlap();

    /** How many earlier frames must overlap a box before it is zoomed to. */
    public abstract int getMinOverlapCount();

    /** How many boxes must be kept before any zoom. */
    public abstract int getMinDetections();

    /** The share of the frame that a zoomed-to barcode is to span. */
    public abstract float getTargetCoverage();

    /** Whether small zoom changes are skipped. */
    public abstract boolean isChangeThresholdEnabled();

    public abstract float getMaxZoomInChange();

    public abstract float getMaxZoomOutChange();

    /** How long without activity before the zoom goes back to 1. */
    public abstract long getIdleResetMillis();
}
