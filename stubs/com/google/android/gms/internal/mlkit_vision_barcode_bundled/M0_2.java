package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for the shrunk protobuf-lite list of ints. */
public interface M0_2 extends N0_2 {
}
