/*
 * Holds one record of text values (raw text, display text, symbology), four list-valued fields and
 * an optional position, read through getters only. The static block builds a single default
 * instance and registers it with H0_2.l before any getter can hand it out. Everything beyond the
 * getters goes through q, which picks its result by an integer code: it reads or records the
 * memoized flag, builds the j1_2 descriptor, makes a fresh instance, wraps the default in a
 * ValueHolderBuilder, or returns the default itself.
 */
package app.barcode.proto;

import mivemex.ValueHolderBuilder;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.quaronia.eqnqt.np.NPStringFog;

public final class BarcodeData extends H0_2 implements c1_2 {
    private static final BarcodeData DEFAULT_INSTANCE;

    static {
        // The same object is returned by getDefaultInstance and by cases 4 and 5 of q, so it is
        // shared by every caller.
        BarcodeData barcodeData = new BarcodeData();
        DEFAULT_INSTANCE = barcodeData;
        H0_2.l(BarcodeData.class, barcodeData);
    }

    private int flags;
    /**
     * Starts at 2, a value case 1 of q never writes because it writes only 0 or 1, so a reader of
     * case 0 can tell a flag that was never recorded from one that was.
     */
    private byte memoizedInitialized = 2;
    private String rawText_ = "";
    private String displayText_ = "";
    /**
     * The four list fields are chained so that each starts as the very same i1_2.d object. Java
     * runs field initializers top to bottom, so moving points_ above tags_ would copy null
     * instead.
     */
    private N0_2 tags_ = i1_2.d;
    private N0_2 points_ = this.tags_;
    private c0_2 position_;
    private N0_2 corners_ = this.points_;
    private N0_2 extras_ = this.corners_;
    private String symbology_ = "";

    public final c0_2 getPosition() {
        c0_2 position = this.position_;
        // When no position is stored, the getter falls back to c0_2.r() rather than returning
        // null.
        return position == null ? c0_2.r() : position;
    }

    public final String getRawText() {
        return this.rawText_;
    }

    public final String getDisplayText() {
        return this.displayText_;
    }

    public final N0_2 getExtras() {
        return this.extras_;
    }

    public final N0_2 getPoints() {
        return this.points_;
    }

    public final N0_2 getTags() {
        return this.tags_;
    }

    public final N0_2 getCorners() {
        return this.corners_;
    }

    public static BarcodeData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object q(int i, H0_2 h) {
        // The code is shifted down by one: i = 1 reads the flag, i = 3 builds the descriptor and i
        // = 6 returns the default. An i of 0, or anything above 6, lands in default.
        switch (i - 1) {
            case 0:
                return this.memoizedInitialized;
            case 1:
            default:
                // Shared with default, so unknown codes also overwrite the flag: a null h records
                // 0 and any other h records 1.
                this.memoizedInitialized = h == null ? (byte) 0 : (byte) 1;
                return null;
            case 2:
                // Entries are positional. Ten decoded strings are interleaved with the d0_2,
                // TypedValue2 and b0_2 class objects at indexes 5, 7 and 10, and s, although
                // decoded first, is placed last at index 11.
                Object[] objArr = new Object[12];
                String s = NPStringFog.decode("");
                objArr[0] = NPStringFog.decode("");
                objArr[1] = NPStringFog.decode("");
                objArr[2] = NPStringFog.decode("");
                objArr[3] = NPStringFog.decode("");
                objArr[4] = NPStringFog.decode("");
                objArr[5] = d0_2.class;
                objArr[6] = NPStringFog.decode("");
                objArr[7] = TypedValue2.class;
                objArr[8] = NPStringFog.decode("");
                objArr[9] = NPStringFog.decode("");
                objArr[10] = b0_2.class;
                objArr[11] = s;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objArr);
            case 3:
                return new BarcodeData();
            case 4:
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }
}
