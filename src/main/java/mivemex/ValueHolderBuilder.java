/*
 * A builder constructed from a default instance, which goes straight to its superclass.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds a barcode message. */
public final class ValueHolderBuilder extends H0_2.Builder {
    public ValueHolderBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
