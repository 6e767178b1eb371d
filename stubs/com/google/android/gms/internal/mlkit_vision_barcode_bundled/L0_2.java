package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.List;

/** Stand-in for the shrunk protobuf-lite list of floats. */
public interface L0_2 extends List {
}
