/*
 * A builder that starts from the default instance it is given, handed to the superclass.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds DetectorConfig. */
public final class DetectorConfigBuilder extends H0_2.Builder {
    public DetectorConfigBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
