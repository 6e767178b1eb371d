/*
 * Holds the barcode detector settings as a message object built on H0_2, with many optional
 * sub-messages, two int-coded enum fields, strings, a double, a boolean and several lists. Each
 * object getter returns the stored value or, when that field is null, the type's shared default
 * instance, so callers never get null back. The has* methods read separate bits of bitField0_
 * rather than checking for null. The static setItem writes into items_ and first swaps the list
 * for a larger copy when needed. q is the single dispatch point that H0_2 calls to create,
 * describe and check instances.
 */
package app.barcode.proto;

import util.DetectorType;
import util.EncodingLevel;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.M0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class BarcodeDetectorOptions extends H0_2 implements c1_2 {
    /**
     * Shared empty instance, created once in the static block; q returns it for case 5 and hands
     * it to the builder and message-info constructors.
     */
    private static final BarcodeDetectorOptions DEFAULT_INSTANCE;
    private r0_2 flags_ = r0_2.b;
    /**
     * Presence bits read by the has* methods, for example 4096 (bit 12) for timing and 32 (bit 5)
     * for geometry; nothing in this class sets them.
     */
    private int bitField0_;
    /**
     * Starts at 2; q returns it for case 0 and its default branch overwrites it with 0 or 1.
     */
    private byte memoizedIsInitialized = 2;
    private int detectorType_;
    private d0_2 normalizer_;
    private BarcodeResult timing_;
    private BarcodeData geometry_;
    private ContactDetails settings_;
    private TypedValue2 corners_;
    private GeoPoint boundaries_;
    private ModelInfo modelInfo_;
    private N0_2 items_;
    private M0_2 sizes_;
    private int encodingLevel_;
    private String label_;
    private ScanConfigList options_;
    private FormatSpec formatSpec_;
    private StringListMessage layout_;
    private String primaryName_;
    private N0_2 types;
    private ModelMetadata modelMetadata_;
    /**
     * Defaults to true in the constructor, so an unset flag reads as enabled.
     */
    private boolean enabled_;
    private double scale_;
    private r0_2 extras_;

    static {
        // The default instance is built with the ordinary constructor and passed to H0_2.l
        // together with the class, before any other static use of DEFAULT_INSTANCE.
        BarcodeDetectorOptions defaultInstance = new BarcodeDetectorOptions();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(BarcodeDetectorOptions.class, defaultInstance);
    }

    /**
     * Strings start as "" and the lists start as i1_2.d and I0_2.d, so the getters for these
     * fields never return null.
     */
    public BarcodeDetectorOptions() {
        this.label_ = "";
        this.items_ = i1_2.d;
        this.sizes_ = I0_2.d;
        this.primaryName_ = "";
        this.types = i1_2.d;
        this.enabled_ = true;
        this.extras_ = r0_2.b;
    }

    /**
     * Static and mutates obj directly; it may replace obj.items_ with a new list, so any reference
     * taken earlier through getItemList can become stale.
     */
    public static void setItem(BarcodeDetectorOptions obj, int index, ImageSize itemToAdd) {
        N0_2 list = obj.items_;
        // Copy into a mutable list with room to grow before writing.
        if (!((h0_2) list).a) {
            int size = list.size();
            int capacity;
            // Growth rule: an empty list gets capacity 10, otherwise the size is doubled, e.g. a
            // list of 3 items is copied with capacity 6.
            if (size == 0) {
                capacity = 10;
            } else {
                capacity = 2 * size;
            }

            obj.items_ = list.c(capacity);
        }

        // Writes into whichever list items_ holds now, so after the copy step this is the new list
        // and not the original one.
        obj.items_.set(index, itemToAdd);
    }

    /**
     * Every object getter here follows the same fallback: it returns the stored field if it is
     * non-null, otherwise the type's default instance; the field itself stays null.
     */
    public final ModelMetadata getModelMetadata() {
        ModelMetadata value = this.modelMetadata_;
        if (value == null) {
            value = ModelMetadata.getDefaultInstance();
        }

        return value;
    }

    public final FormatSpec getFormatSpec() {
        FormatSpec value = this.formatSpec_;
        if (value == null) {
            value = FormatSpec.getDefaultInstance();
        }

        return value;
    }

    public final r0_2 getFlags() {
        return this.flags_;
    }

    public final String getLabel() {
        return this.label_;
    }

    public final N0_2 getItemList() {
        return this.items_;
    }

    /**
     * Timing presence is bit 12 (4096); this can disagree with getTiming, which only checks for
     * null.
     */
    public final boolean hasTiming() {
        boolean present;
        if ((this.bitField0_ & 4096) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Geometry presence is bit 5 (32).
     */
    public final boolean hasGeometry() {
        boolean present;
        if ((this.bitField0_ & 32) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Settings presence is bit 13 (8192).
     */
    public final boolean hasSettings() {
        boolean present;
        if ((this.bitField0_ & 8192) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Corners presence is bit 6 (64).
     */
    public final boolean hasCorners() {
        boolean present;
        if ((this.bitField0_ & 64) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Boundaries presence is bit 11 (2048).
     */
    public final boolean hasBoundaries() {
        boolean present;
        if ((this.bitField0_ & 2048) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Normalizer presence is bit 7 (128).
     */
    public final boolean hasNormalizer() {
        boolean present;
        if ((this.bitField0_ & 128) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Model info presence is bit 8 (256).
     */
    public final boolean hasModelInfo() {
        boolean present;
        if ((this.bitField0_ & 256) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Model metadata presence is bit 10 (1024).
     */
    public final boolean hasModelMetadata() {
        boolean present;
        if ((this.bitField0_ & 1024) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Format spec presence is bit 9 (512).
     */
    public final boolean hasFormatSpec() {
        boolean present;
        if ((this.bitField0_ & 512) != 0) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    /**
     * Passes the raw int through EncodingLevel.fromValue; when that returns 0, the method returns
     * 1 instead, so the result is never 0.
     */
    public final int getEncodingLevel() {
        int level = EncodingLevel.fromValue(this.encodingLevel_);
        int result = level;
        if (level == 0) {
            result = 1;
        }

        return result;
    }

    // Generated-message dispatch: 0 memoized state, 2 message info, 3 new instance,
    // 4 builder, 5 default instance; anything else updates the memoized state.
    @Override
    public final Object q(int methodToInvoke, H0_2 arg1) {
        // The switch subtracts one, so the case labels sit one below methodToInvoke; for example,
        // q(4, null) reaches case 3 and creates a new instance.
        switch(methodToInvoke - 1) {
            case 0:
                return this.memoizedIsInitialized;
            default:
                // Every value not listed in the cases lands here: a null arg1 stores 0 and a
                // non-null arg1 stores 1, then the method returns null.
                if (arg1 == null) {
                    methodToInvoke = 0;
                } else {
                    methodToInvoke = 1;
                }

                this.memoizedIsInitialized = (byte)methodToInvoke;
                return null;
            case 2:
                // Builds a 27-entry array in a fixed order that mixes decoded strings, two
                // AdvertisingIdHelper constants and the ImageSize class; j1_2 gets the array
                // unchanged, so changing the order or length changes what it receives.
                Object[] objects = new Object[27];
                objects[0] = NPStringFog.decode("");
                String secondEntry = NPStringFog.decode("");
                objects[1] = secondEntry;
                objects[2] = AdvertisingIdHelper.ENCODING_LEVEL;
                objects[3] = NPStringFog.decode("");
                objects[4] = NPStringFog.decode("");
                objects[5] = NPStringFog.decode("");
                objects[6] = AdvertisingIdHelper.DETECTOR_TYPE;
                objects[7] = NPStringFog.decode("");
                objects[8] = NPStringFog.decode("");
                objects[9] = NPStringFog.decode("");
                objects[10] = NPStringFog.decode("");
                objects[11] = NPStringFog.decode("");
                objects[12] = NPStringFog.decode("");
                objects[13] = NPStringFog.decode("");
                // ImageSize.class appears at index 14 and again at index 17, which ties two list
                // entries to the ImageSize element type.
                objects[14] = ImageSize.class;
                objects[15] = NPStringFog.decode("");
                objects[16] = NPStringFog.decode("");
                objects[17] = ImageSize.class;
                objects[18] = NPStringFog.decode("");
                objects[19] = NPStringFog.decode("");
                objects[20] = NPStringFog.decode("");
                objects[21] = NPStringFog.decode("");
                objects[22] = NPStringFog.decode("");
                objects[23] = NPStringFog.decode("");
                objects[24] = NPStringFog.decode("");
                objects[25] = NPStringFog.decode("");
                objects[26] = NPStringFog.decode("");
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new BarcodeDetectorOptions();
            case 4:
                // The builder is a BindSession seeded with the shared default instance.
                return new BindSession(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    /**
     * Same zero-to-one fallback as getEncodingLevel, applied through DetectorType.fromValue.
     */
    public final int getDetectorType() {
        int type = DetectorType.fromValue(this.detectorType_);
        int result = type;
        if (type == 0) {
            result = 1;
        }

        return result;
    }

    /**
     * Reads the current items_, so it reflects any list swap done by setItem.
     */
    public final int getItemCount() {
        return this.items_.size();
    }

    /**
     * Falls back to d0_2.r() rather than a getDefaultInstance method, unlike the other object
     * getters.
     */
    public final d0_2 getNormalizer() {
        d0_2 value = this.normalizer_;
        if (value == null) {
            value = d0_2.r();
        }

        return value;
    }

    public final BarcodeResult getTiming() {
        BarcodeResult value = this.timing_;
        if (value == null) {
            value = BarcodeResult.getDefaultInstance();
        }

        return value;
    }

    public final BarcodeData getGeometry() {
        BarcodeData value = this.geometry_;
        if (value == null) {
            value = BarcodeData.getDefaultInstance();
        }

        return value;
    }

    public final ContactDetails getSettings() {
        ContactDetails value = this.settings_;
        if (value == null) {
            value = ContactDetails.getDefaultInstance();
        }

        return value;
    }

    public final TypedValue2 getCorners() {
        TypedValue2 value = this.corners_;
        if (value == null) {
            value = TypedValue2.getDefaultInstance();
        }

        return value;
    }

    public final GeoPoint getBoundaries() {
        GeoPoint value = this.boundaries_;
        if (value == null) {
            value = GeoPoint.getDefaultInstance();
        }

        return value;
    }

    public final ModelInfo getModelInfo() {
        ModelInfo value = this.modelInfo_;
        if (value == null) {
            value = ModelInfo.getDefaultInstance();
        }

        return value;
    }
}
