package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;

/** Stand-in for the shrunk protobuf-lite list of a repeated field. */
public interface N0_2 extends List {
    /** A mutable copy with room for [capacity] elements. */
    N0_2 c(int capacity);
}
