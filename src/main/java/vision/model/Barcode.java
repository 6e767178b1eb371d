package vision.model;

import android.graphics.Point;
import android.graphics.Rect;

/** A barcode found in a frame: the detector's result and its corner points. */
public class Barcode {
    public final BarcodeSource delegate;
    public final Rect boundingBox;
    public final Point[] cornerPoints;

    public Barcode(BarcodeSource delegate) {
        this.delegate = delegate;
        this.boundingBox = delegate.getBoundingBox();
        this.cornerPoints = delegate.getCornerPoints();
    }

    public final String getRawValue() {
        return delegate.getRawValue();
    }

    public final int getFormat() {
        return delegate.getFormat();
    }
}
