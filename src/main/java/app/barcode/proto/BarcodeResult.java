/*
 * Holds a decoded result as five string fields and two optional BoundingBox values, read through
 * getters only. The static block creates the single default instance and registers it with H0_2.l.
 * The box getters fall back to BoundingBox's own default instance, so they do not return null. The
 * q method dispatches on an integer code to a constant flag, the j1_2 descriptor, a fresh
 * instance, a ValueHolderBuilder or the default.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class BarcodeResult extends H0_2 implements c1_2 {
    private static final BarcodeResult DEFAULT_INSTANCE;

    static {
        BarcodeResult barcodeResult = new BarcodeResult();
        DEFAULT_INSTANCE = barcodeResult;
        H0_2.l(BarcodeResult.class, barcodeResult);
    }

    private int flags;
    /**
     * Both boxes stay null until they are set elsewhere. Read them through the getters, not the
     * fields, to get the fallback.
     */
    private BoundingBox cropBox_;
    private BoundingBox boundingBox_;
    private String displayValue_ = "";
    private String format_ = "";
    private String title_ = "";
    private String url_ = "";
    private String rawValue_ = "";

    public final BoundingBox getCropBox() {
        BoundingBox boundingBox = this.cropBox_;
        return boundingBox == null ? BoundingBox.getDefaultInstance() : boundingBox;
    }

    public final BoundingBox getBoundingBox() {
        BoundingBox boundingBox = this.boundingBox_;
        return boundingBox == null ? BoundingBox.getDefaultInstance() : boundingBox;
    }

    public final String getDisplayValue() {
        return this.displayValue_;
    }

    public final String getFormat() {
        return this.format_;
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getUrl() {
        return this.url_;
    }

    public final String getRawValue() {
        return this.rawValue_;
    }

    public static BarcodeResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(int i, H0_2 h) {
        // Code minus one picks the case: i = 1 gives 1, i = 3 gives the descriptor and i = 4 gives
        // a new empty BarcodeResult.
        switch (i - 1) {
            case 0:
                // Unlike BarcodeData, this class keeps no stored flag: the answer is fixed at 1,
                // and case 1 ignores h.
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // The array holds eight positional strings only. s and s2 are decoded first but
                // fill the last two slots, 6 and 7.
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
                return new BarcodeResult();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
