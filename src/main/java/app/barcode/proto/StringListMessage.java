/*
 * Holds one text field and one list field, with no getters declared here. The list starts as the
 * shared i1_2.d object, the same starting value BarcodeData uses for its lists. q dispatches by
 * integer code, and its descriptor array places the EmailDetails class object last.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class StringListMessage
        extends
        H0_2
        implements c1_2 {
    private static final StringListMessage DEFAULT_INSTANCE;

    static {
        StringListMessage stringListMessage = new StringListMessage();
        DEFAULT_INSTANCE = stringListMessage;
        H0_2.l(StringListMessage.class, stringListMessage);
    }

    private int flags;
    private String text_ = "";
    /**
     * Starts as the shared i1_2.d object, not as a new list for each instance.
     */
    private N0_2 items_ = i1_2.d;

    @Override
    public final Object q(int i, H0_2 h) {
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // Three strings, then EmailDetails.class at index 3. s, although decoded first,
                // sits at index 2.
                Object[] objArr = new Object[4];
                String s = NPStringFog.decode("");
                objArr[0] = NPStringFog.decode("");
                objArr[1] = NPStringFog.decode("");
                objArr[2] = s;
                objArr[3] = EmailDetails.class;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new StringListMessage();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
