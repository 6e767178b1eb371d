/*
 * Carries one output's settings as seven final values fixed at construction, and each accessor
 * returns its field exactly as stored, so the object never changes after it is built.
 */
package output;

import android.graphics.Rect;
import android.util.Size;

/** An output an effect node makes of its input: targets, format, size, crop, rotation and mirroring. */
public final class OutputConfig {
    private final int targets;
    private final int format;
    private final Rect cropRect;
    private final Size size;
    private final int rotation;
    private final boolean mirroring;
    private final boolean respectsInputCrop;

    /**
     * Nothing is checked here: a null cropRect or size, or any rotation or format int, is kept as
     * passed.
     */
    public OutputConfig(int targets, int format, Rect cropRect, Size size, int rotation, boolean mirroring,
                        boolean respectsInputCrop) {
        this.targets = targets;
        this.format = format;
        this.cropRect = cropRect;
        this.size = size;
        this.rotation = rotation;
        this.mirroring = mirroring;
        this.respectsInputCrop = respectsInputCrop;
    }

    public int targets() { return targets; }

    public int format() { return format; }

    public Rect cropRect() { return cropRect; }

    public Size size() { return size; }

    public int rotation() { return rotation; }

    public boolean mirroring() { return mirroring; }

    public boolean respectsInputCrop() { return respectsInputCrop; }
}
