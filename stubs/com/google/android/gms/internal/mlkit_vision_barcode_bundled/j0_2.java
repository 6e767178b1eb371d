package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for the shrunk protobuf-lite parse state: the extension registry used. */
public final class j0_2 {
    public final x0 registry;

    public j0_2(x0 registry) {
        this.registry = registry;
    }
}
