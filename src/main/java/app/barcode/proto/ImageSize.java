/*
 * Holds an image size as a message with an int width and an int height. Each dimension has its own
 * presence bit in bitField0_. The static setters write straight into a given instance, and
 * newBuilder gets its builder from the default instance through g, cast to CipherConstants, the
 * same type q creates for case 4.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class ImageSize extends H0_2 implements c1_2 {
    private static final ImageSize DEFAULT_INSTANCE;
    private int bitField0_;
    private int width_;
    private int height_;
    /**
     * Starts at 2; q returns it for case 0 and its default branch overwrites it with 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    static {
        ImageSize defaultInstance = new ImageSize();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(ImageSize.class, defaultInstance);
    }

    /**
     * Casts the result of DEFAULT_INSTANCE.g() to CipherConstants, which matches the builder type
     * that q creates for case 4.
     */
    public static CipherConstants newBuilder() {
        return (CipherConstants) DEFAULT_INSTANCE.g();
    }

    public static void setWidth(ImageSize imageSize, int width) {
        // Width presence is bit value 1; the bit is set before the value is stored, and nothing
        // here clears it.
        imageSize.bitField0_ |= 1;
        imageSize.width_ = width;
    }

    public static void setHeight(ImageSize imageSize, int height) {
        // Height presence is bit value 2, independent of the width bit.
        imageSize.bitField0_ |= 2;
        imageSize.height_ = height;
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
                // Three positional entries, all decoded strings.
                Object[] objects = new Object[3];
                objects[0] = NPStringFog.decode("");
                String secondEntry = NPStringFog.decode("");
                String thirdEntry = NPStringFog.decode("");
                objects[1] = secondEntry;
                objects[2] = thirdEntry;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new ImageSize();
            case 4:
                return new CipherConstants(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    /**
     * Returns 0 when width was never set, the Java default for an int field; only bit 1 of
     * bitField0_ tells that apart from an explicit 0.
     */
    public final int getWidth() {
        return this.width_;
    }

    public final int getHeight() {
        return this.height_;
    }
}
