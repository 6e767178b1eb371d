package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for a shrunk message type of the ML Kit barcode library that a message info names (a list entry). */
public final class b0_2 {
}
