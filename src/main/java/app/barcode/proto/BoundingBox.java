/*
 * Holds six integer coordinates (left, top, right, bottom and a centre point) plus a rotated flag,
 * each with its own getter. All of them read zero or false until set. The static block registers
 * one shared default instance, which BarcodeResult returns when a box is missing, so a missing box
 * reads as all zeros. The q method answers integer codes the same way as the other records here.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class BoundingBox extends H0_2 implements c1_2 {
    private static final BoundingBox DEFAULT_INSTANCE;

    static {
        BoundingBox boundingBox = new BoundingBox();
        DEFAULT_INSTANCE = boundingBox;
        H0_2.l(BoundingBox.class, boundingBox);
    }

    /**
     * flags has no getter in this class; only the seven value fields are exposed.
     */
    private int flags;
    private int left_;
    private boolean rotated_;
    private int centerY_;
    private int centerX_;
    private int right_;
    private int top_;
    private int bottom_;

    public final int getRight() {
        return this.right_;
    }

    public final int getBottom() {
        return this.bottom_;
    }

    public final int getCenterX() {
        return this.centerX_;
    }

    public final int getTop() {
        return this.top_;
    }

    public static BoundingBox getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(int i, H0_2 h) {
        // i = 1 returns the constant 1, while i = 2 and unknown codes return null. i = 3 builds
        // the descriptor, 4 makes a new box, 5 gives a ValueHolderBuilder and 6 returns the
        // default.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // Order is positional: six strings come first, and s and s2, though decoded first,
                // fill slots 6 and 7.
                Object[] objArr = new Object[8];
                String s = NPStringFog.decode("");
                String s2 = NPStringFog.decode("");
                objArr[0] = NPStringFog.decode("");
                objArr[1] = NPStringFog.decode("");
                objArr[2] = NPStringFog.decode("");
                objArr[3] = NPStringFog.decode("");
                objArr[4] = NPStringFog.decode("");
                objArr[5] = NPStringFog.decode("");
                objArr[6] = s;
                objArr[7] = s2;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new BoundingBox();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final int getCenterY() {
        return this.centerY_;
    }

    public final int getLeft() {
        return this.left_;
    }

    public final boolean isRotated() {
        return this.rotated_;
    }
}
