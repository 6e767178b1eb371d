/*
 * A builder whose superclass receives the default instance it starts from.
 */
package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;

/** Builds a detector message. */
public final class MessageBuilder extends H0_2.Builder {
    public MessageBuilder(H0_2 defaultInstance) {
        super(defaultInstance);
    }
}
