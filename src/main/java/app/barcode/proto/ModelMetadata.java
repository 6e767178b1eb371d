/*
 * Holds model metadata as a message with a name string and a version string, both defaulting to
 * "". Its layout and dispatch match ModelInfo field for field. getDefaultInstance supplies the
 * fallback that BarcodeDetectorOptions.getModelMetadata uses when its field is null.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import mivemex.ValueHolderBuilder;
import com.quaronia.eqnqt.np.NPStringFog;

public final class ModelMetadata extends H0_2 implements c1_2 {
    private static final ModelMetadata DEFAULT_INSTANCE;
    private int bitField0_;
    /**
     * Starts at 2; q returns it for case 0 and its default branch overwrites it with 0 or 1.
     */
    private byte memoizedIsInitialized = 2;
    /**
     * Both strings start as "", so the getters never return null for an instance built through
     * this class.
     */
    private String name_ = "";
    private String version_ = "";

    static {
        ModelMetadata defaultInstance = new ModelMetadata();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(ModelMetadata.class, defaultInstance);
    }

    /**
     * Returns the single shared instance rather than a new one on each call.
     */
    public static ModelMetadata getDefaultInstance() {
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
                // Three positional entries, all decoded strings, passed to j1_2 with the default
                // instance.
                Object[] objects = new Object[3];
                objects[0] = NPStringFog.decode("");
                String secondEntry = NPStringFog.decode("");
                String thirdEntry = NPStringFog.decode("");
                objects[1] = secondEntry;
                objects[2] = thirdEntry;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new ModelMetadata();
            case 4:
                // The builder type is ValueHolderBuilder, seeded with the default instance.
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final String getName() {
        return this.name_;
    }

    public final String getVersion() {
        return this.version_;
    }
}
