/*
 * A builder that starts from the given default instance, which it passes to its superclass.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds DetectionSettings. */
public final class DetectionSettingsBuilder extends H0_2.Builder {
    public DetectionSettingsBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
