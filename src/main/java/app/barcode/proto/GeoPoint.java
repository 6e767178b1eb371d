/*
 * Holds a latitude and a longitude as doubles, both 0.0 until set, with a getter for each. Like
 * BarcodeData, it keeps a memoizedInitialized byte that q reads in case 0 and writes in case 1.
 * Its static block creates and registers the shared default instance.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class GeoPoint extends H0_2 implements c1_2 {
    private static final GeoPoint DEFAULT_INSTANCE;

    static {
        GeoPoint geoPoint = new GeoPoint();
        DEFAULT_INSTANCE = geoPoint;
        H0_2.l(GeoPoint.class, geoPoint);
    }

    private int flags;
    /**
     * The value 2 marks a flag not yet recorded. Case 1 of q replaces it with 0 for a null h or 1
     * otherwise, and case 0 returns whichever value is current.
     */
    private byte memoizedInitialized = 2;
    private double latitude_;
    private double longitude_;

    public static GeoPoint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(int i, H0_2 h) {
        switch (i - 1) {
            case 0:
                return this.memoizedInitialized;
            case 1:
            default:
                // Default shares this branch, so a code such as 0 or 7 also overwrites the flag.
                this.memoizedInitialized = h == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                // Only three entries: one string, then s and s2.
                Object[] objArr = new Object[3];
                String s = NPStringFog.decode("");
                String s2 = NPStringFog.decode("");
                objArr[0] = NPStringFog.decode("");
                objArr[1] = s;
                objArr[2] = s2;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new GeoPoint();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final double getLatitude() {
        return this.latitude_;
    }

    public final double getLongitude() {
        return this.longitude_;
    }
}
