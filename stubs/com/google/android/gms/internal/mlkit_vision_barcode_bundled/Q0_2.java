package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.io.IOException;

/** Stand-in for the shrunk protobuf-lite invalid-message error. */
public class Q0_2 extends IOException {
    public Q0_2(String message) {
        super(message);
    }

    public Q0_2(String message, Throwable cause) {
        super(message, cause);
    }
}
