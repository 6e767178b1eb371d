/*
 * Builds on the builder of H0_2, starting from the default instance passed in.
 */
package app.barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds ImageSize. */
public final class CipherConstants extends H0_2.Builder {
    public CipherConstants(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
