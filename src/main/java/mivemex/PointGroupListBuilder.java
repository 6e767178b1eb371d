/*
 * A builder that begins from the default instance passed in, forwarded to its superclass.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds PointGroupList. */
public final class PointGroupListBuilder extends H0_2.Builder {
    public PointGroupListBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
