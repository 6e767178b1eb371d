/*
 * Holds a format description as a message with a label, a format string, an enabled flag and an
 * int-coded format type. getFormatTypeNumber turns that int into a 1-based number, and q handles
 * instance creation, the message-info array and the initialization byte in the same way as the
 * other message classes.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import mivemex.ValueHolderBuilder;
import com.quaronia.eqnqt.np.NPStringFog;

public final class FormatSpec extends H0_2 implements c1_2 {
    /**
     * Shared default instance, created in the static block; getDefaultInstance returns it and q
     * returns it for case 5.
     */
    private static final FormatSpec DEFAULT_INSTANCE;
    /**
     * Raw stored code; read only through getFormatTypeNumber, which maps it.
     */
    private int formatType_;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    /**
     * Label and format start as "", so their getters return an empty string rather than null when
     * the fields are unset.
     */
    private String label_ = "";
    private String format_ = "";
    private boolean enabled_;

    static {
        FormatSpec defaultInstance = new FormatSpec();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(FormatSpec.class, defaultInstance);
    }

    /**
     * BarcodeDetectorOptions.getFormatSpec uses this as its fallback, so callers may receive this
     * shared instance.
     */
    public static FormatSpec getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Generated-message dispatch: 0 memoized state, 2 message info, 3 new instance,
    // 4 builder, 5 default instance; anything else updates the memoized state.
    @Override
    public final Object q(int methodToInvoke, H0_2 arg1) {
        switch(methodToInvoke - 1) {
            case 0:
                return this.memoizedIsInitialized;
            default:
                if (arg1 == null) {
                    methodToInvoke = 0;
                } else {
                    methodToInvoke = 1;
                }

                this.memoizedIsInitialized = (byte)methodToInvoke;
                return null;
            case 2:
                // Six positional entries, with the FORMAT_TYPE constant at index 3 between decoded
                // strings; the order is passed to j1_2 unchanged.
                Object[] objects = new Object[6];
                objects[0] = NPStringFog.decode("");
                objects[1] = NPStringFog.decode("");
                objects[2] = NPStringFog.decode("");
                AdvertisingIdHelper formatType = AdvertisingIdHelper.FORMAT_TYPE;
                String fifthEntry = NPStringFog.decode("");
                String sixthEntry = NPStringFog.decode("");
                objects[3] = formatType;
                objects[4] = fifthEntry;
                objects[5] = sixthEntry;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new FormatSpec();
            case 4:
                // The builder type for this message is ValueHolderBuilder.
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final String getLabel() {
        return this.label_;
    }

    public final String getFormat() {
        return this.format_;
    }

    // Maps the stored value 0..4 to 1..5; unknown values fall back to 1.
    public final int getFormatTypeNumber() {
        // A byte value of 0 marks an unknown code until the fallback below replaces it.
        byte formatType;
        mapping: {
            switch(this.formatType_) {
                case 0:
                    formatType = 1;
                    break mapping;
                case 1:
                    formatType = 2;
                    break mapping;
                case 2:
                    formatType = 3;
                    break mapping;
                case 3:
                    formatType = 4;
                    break mapping;
                case 4:
                    formatType = 5;
                    break mapping;
                default:
                    formatType = 0;
            }
        }

        int result;
        // Example: formatType_ 2 maps to 3, while formatType_ 9 maps to 0 and then to 1; so a
        // stored 0 and an unknown code both give 1 and cannot be told apart here.
        if (formatType == 0) {
            result = 1;
        } else {
            result = formatType;
        }

        return result;
    }
}
