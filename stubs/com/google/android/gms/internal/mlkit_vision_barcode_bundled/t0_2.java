// Stand-in for an obfuscated exception class that the shrinker filed under an ML Kit package (outside code, under its
// shrunk name): the playback error that an RTSP session fails with, made from a message or a cause.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.io.IOException;

public class t0_2 extends IOException {
    public t0_2(String message) {
        super(message);
    }

    public t0_2(Throwable cause) {
        super(cause);
    }
}
