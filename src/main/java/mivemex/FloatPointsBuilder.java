/*
 * A builder seeded with the given default instance through the superclass constructor.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds FloatPoints. */
public final class FloatPointsBuilder extends H0_2.Builder {
    public FloatPointsBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
