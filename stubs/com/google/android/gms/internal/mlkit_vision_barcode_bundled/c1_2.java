package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for the shrunk protobuf-lite message interface. */
public interface c1_2 {
}
