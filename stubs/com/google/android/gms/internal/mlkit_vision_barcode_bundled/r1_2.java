package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for the shrunk protobuf-lite error of a message that lacks required fields. */
public class r1_2 extends RuntimeException {
    public r1_2() {
        super("required fields missing");
    }
}
