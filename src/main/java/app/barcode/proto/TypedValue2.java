/*
 * Holds a label, a value, a description and an integer kind. The string getters return the fields
 * as stored, while the kind is remapped to a number from 1 to 3. The static block registers the
 * shared default instance, and BarcodeData's descriptor array names this class through
 * TypedValue2.class. q dispatches by integer code like the other records.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class TypedValue2
        extends
        H0_2
        implements c1_2 {
    private static final TypedValue2 DEFAULT_INSTANCE;

    static {
        TypedValue2 typedValue2 = new TypedValue2();
        DEFAULT_INSTANCE = typedValue2;
        H0_2.l(TypedValue2.class, typedValue2);
    }

    private int flags;
    private String label_ = "";
    /**
     * Defaults to 0, so a fresh instance reports kind number 1 through getKindNumber.
     */
    private int kind_;
    private String value_ = "";
    private String description_ = "";

    public final String getLabel() {
        return this.label_;
    }

    public final String getDescription() {
        return this.description_;
    }

    public final String getValue() {
        return this.value_;
    }

    // Maps the stored kind 0..2 to 1..3; any other value falls back to 1.
    public final int getKindNumber() {
        // Example: a kind_ of 1 takes the second branch and returns 2, while a kind_ of 7 skips
        // every branch and keeps the starting 1.
        int i = this.kind_;
        int i2 = 1;
        if (i == 0) {
            i2 = 1;
        } else if (i == 1) {
            i2 = 2;
        } else if (i == 2) {
            i2 = 3;
        }
        return i2 == 0 ? 1 : i2;
    }

    public static TypedValue2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(int i, H0_2 h) {
        // i = 1 returns 1, while i = 2 and unrecognised codes return null without touching any
        // field.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // Six positional entries: two strings, the AdvertisingIdHelper.INSTANCE object at
                // index 2, one more string, then s and s2 at 4 and 5.
                Object[] objArr = new Object[6];
                AdvertisingIdHelper advertisingIdHelper = AdvertisingIdHelper.INSTANCE;
                String s = NPStringFog.decode("");
                String s2 = NPStringFog.decode("");
                objArr[0] = NPStringFog.decode("");
                objArr[1] = NPStringFog.decode("");
                objArr[2] = advertisingIdHelper;
                objArr[3] = NPStringFog.decode("");
                objArr[4] = s;
                objArr[5] = s2;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new TypedValue2();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
