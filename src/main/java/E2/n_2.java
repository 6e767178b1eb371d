/*
 * Adapts a scanner result to BarcodeSource. Format, value type and raw value are read straight
 * from the result. The corner points and the bounding box are derived from the result's flat
 * corner array.
 */
package E2;

import android.graphics.Point;
import android.graphics.Rect;

import app.codec2.E9;
import vision.model.BarcodeSource;

/** Kind 7: a barcode answered by the services' scanner, as a detector result. */
public final class n_2 implements BarcodeSource {
    public final E9 result;
    public final int kind;

    public n_2(E9 result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public int getFormat() {
        return result.format;
    }

    @Override
    public int getValueType() {
        return result.valueType;
    }

    @Override
    public String getRawValue() {
        return result.rawValue;
    }

    @Override
    public Rect getBoundingBox() {
        Point[] corners = getCornerPoints();
        if (corners.length == 0) {
            return null;
        }
        // The box starts as a zero-size rect at the first corner and grows by union with each
        // corner; with no corners the method returns null instead.
        Rect box = new Rect(corners[0].x, corners[0].y, corners[0].x, corners[0].y);
        for (Point corner : corners) {
            box.union(corner.x, corner.y);
        }
        return box;
    }

    @Override
    public Point[] getCornerPoints() {
        // Corners are stored as flattened x,y pairs. A null array gives no points, and the integer
        // halving drops an odd trailing value, so a length of 5 gives 2 points.
        int[] xy = result.corners == null ? new int[0] : result.corners;
        Point[] corners = new Point[xy.length / 2];
        for (int i = 0; i < corners.length; i++) {
            corners[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return corners;
    }
}
