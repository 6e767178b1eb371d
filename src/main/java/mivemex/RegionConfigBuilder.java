/*
 * A builder that starts from the given default instance, handed on to its superclass.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds RegionConfig. */
public final class RegionConfigBuilder extends H0_2.Builder {
    public RegionConfigBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
