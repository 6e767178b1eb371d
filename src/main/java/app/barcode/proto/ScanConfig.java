/*
 * Holds one scan configuration as a message with an int size, a presence bitfield and an r0_2
 * extras value, and it has no accessors. Its q differs from the other message classes because it
 * keeps no initialization byte: it always reports 1 and ignores any update.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0_2;
import mivemex.ValueHolderBuilder;
import com.quaronia.eqnqt.np.NPStringFog;

public final class ScanConfig extends H0_2 implements c1_2 {
    private static final ScanConfig DEFAULT_INSTANCE;
    private int bitField0_;
    private int size_;
    /**
     * Starts at r0_2.b, the same starting value the other messages use for their r0_2 fields.
     */
    private r0_2 extras_ = r0_2.b;

    static {
        ScanConfig defaultInstance = new ScanConfig();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(ScanConfig.class, defaultInstance);
    }

    // Generated-message dispatch: 0 memoized state, 2 message info, 3 new instance,
    // 4 builder, 5 default instance.
    @Override
    public final Object q(int methodToInvoke, H0_2 arg1) {
        switch(methodToInvoke - 1) {
            case 0:
                // Always returns 1, since this class has no memoizedIsInitialized field to read.
                return (byte)1;
            case 1:
                // The update case, where methodToInvoke is 2, does nothing and returns null.
                return null;
            case 2:
                Object[] objects = new Object[3];
                objects[0] = NPStringFog.decode("");
                String secondEntry = NPStringFog.decode("");
                String thirdEntry = NPStringFog.decode("");
                objects[1] = secondEntry;
                objects[2] = thirdEntry;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new ScanConfig();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            // Any other methodToInvoke returns null instead of storing state.
            default:
                return null;
        }
    }
}
