/*
 * Holds a scan request as a message with a name, an int-coded type, an extras value and an item
 * list whose element type is BarcodeDetectorOptions. parseFrom turns a byte array into an
 * instance. It creates a fresh instance through q, fills it using a schema that h1_2.c looks up by
 * class, and then checks it with H0_2.n. Every failure along the way comes out as Q0_2.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.N0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.Q0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.h1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.j1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0;
import mivemex.ValueHolderBuilder;
import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;

public final class ScanRequest extends H0_2 implements c1_2 {
    private static final ScanRequest DEFAULT_INSTANCE;
    private int bitField0_;
    private int type_;
    private byte memoizedIsInitialized = 2;
    private String name_ = "";
    private r0_2 extras_ = r0_2.b;
    /**
     * Starts as i1_2.d; getItems returns this field directly.
     */
    private N0_2 items_ = i1_2.d;

    static {
        ScanRequest defaultInstance = new ScanRequest();
        DEFAULT_INSTANCE = defaultInstance;
        H0_2.l(ScanRequest.class, defaultInstance);
    }

    /**
     * A null data array throws NullPointerException at data.length before any parsing starts.
     */
    public static ScanRequest parseFrom(byte[] data, x0 extensionRegistry)
            throws Q0_2 {
        ScanRequest defaultInstance = DEFAULT_INSTANCE;
        H0_2 message = defaultInstance;
        int length = data.length;
        H0_2 result;
        // An empty array skips parsing and returns the shared DEFAULT_INSTANCE itself, after it
        // passes the H0_2.n check below.
        if (length == 0) {
            result = message;
        } else {
            // q(4, null) reaches case 3 because of the one-step offset, so each non-empty parse
            // fills a new ScanRequest.
            result = (H0_2) defaultInstance.q(4, null);

            parsing: {
                Q0_2 parseError;
                try {
                    n1_2 schema = h1_2.c.a(result.getClass());
                    // Parses the whole array from offset 0 to data.length, wrapping
                    // extensionRegistry in a j0_2; schema.a is then called on the same result only
                    // if this call returns normally.
                    schema.b(result, data, 0, data.length, new j0_2(extensionRegistry));
                    schema.a(result);
                    // On success the labeled break jumps past the throw at the end of the block;
                    // without it, a successful parse would reach the throw of a null parseError.
                    break parsing;
                } catch (Q0_2 e) {
                    parseError = e;
                } catch (r1_2 e) {
                    // An r1_2 is rethrown as Q0_2 and keeps only its message.
                    throw new Q0_2(e.getMessage());
                } catch (IOException e) {
                    Throwable cause = e.getCause();
                    // An IOException whose cause is already a Q0_2 rethrows that cause; any other
                    // IOException is wrapped with its message and the exception itself as cause.
                    if (cause instanceof Q0_2) {
                        throw (Q0_2) cause;
                    }

                    throw new Q0_2(e.getMessage(), e);
                } catch (IndexOutOfBoundsException e) {
                    // Index errors during parsing become a Q0_2 with a decoded message.
                    throw new Q0_2(NPStringFog.decode(""));
                }

                throw parseError;
            }
        }

        // Calls H0_2.n(result, true) on both the empty-input and the parsed paths; a false result
        // throws a Q0_2 that carries the message of a new r1_2.
        if (result != null && !H0_2.n(result, true)) {
            Throwable error = new r1_2();
            throw new Q0_2(error.getMessage());
        } else {
            return (ScanRequest) result;
        }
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
                // Seven positional entries, with BarcodeDetectorOptions.class at index 2 and the
                // SCAN_TYPE constant at index 4.
                Object[] objects = new Object[7];
                objects[0] = NPStringFog.decode("");
                objects[1] = NPStringFog.decode("");
                objects[2] = BarcodeDetectorOptions.class;
                objects[3] = NPStringFog.decode("");
                AdvertisingIdHelper scanType = AdvertisingIdHelper.SCAN_TYPE;
                String sixthEntry = NPStringFog.decode("");
                String seventhEntry = NPStringFog.decode("");
                objects[4] = scanType;
                objects[5] = sixthEntry;
                objects[6] = seventhEntry;
                return new j1_2(DEFAULT_INSTANCE, NPStringFog.decode(""), objects);
            case 3:
                return new ScanRequest();
            case 4:
                // The builder type is ValueHolderBuilder, seeded with the shared default instance.
                return new ValueHolderBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final N0_2 getItems() {
        return this.items_;
    }
}
