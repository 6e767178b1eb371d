/*
 * Holds a list of ScanConfig messages in configs_, starting from the empty list i1_2.d. Like
 * ScanConfig, its q reports a constant initialization value of 1 and makes no state changes. The
 * message-info array links the list to ScanConfig as its element type.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import mivemex.ValueHolderBuilder;
import com.quaronia.eqnqt.np.NPStringFog;

public final class ScanConfigList extends H0_2 implements c1_2 {
    private static final ScanConfigList DEFAULT_INSTANCE;
    /**
     * Starts as i1_2.d, the empty list that other messages here also start from, so the field is
     * never null on a new instance.
     */
    private N0_2 configs_ = i1_2.d;

    static {
        ScanConfigList defaultInstance = new ScanConfigList();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(ScanConfigList.class, defaultInstance);
    }

    // Generated-message dispatch: 0 memoized state, 2 message info, 3 new instance,
    // 4 builder, 5 default instance.
    @Override
    public final Object q(int methodToInvoke, H0_2 arg1) {
        switch(methodToInvoke - 1) {
            case 0:
                // Always reports 1, since this class keeps no initialization byte.
                return (byte)1;
            case 1:
                return null;
            case 2:
                // Two entries: a decoded string and ScanConfig.class, which ties the list to
                // ScanConfig as its element type.
                Object[] objects = new Object[2];
                objects[0] = NPStringFog.decode("");
                objects[1] = ScanConfig.class;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new ScanConfigList();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            // Values outside the listed cases return null and change nothing.
            default:
                return null;
        }
    }
}
