package vision.model;

import android.graphics.Point;
import android.graphics.Rect;

/** What a detector found for one barcode. */
public interface BarcodeSource {
    int getFormat();

    int getValueType();

    String getRawValue();

    Rect getBoundingBox();

    Point[] getCornerPoints();
}
