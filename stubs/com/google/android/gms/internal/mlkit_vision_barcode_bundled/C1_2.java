package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for a shrunk protobuf-lite message type held by a field. */
public interface C1_2 {
}
