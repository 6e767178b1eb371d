package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.AbstractList;

/** Stand-in for the shrunk protobuf-lite list base: {@link #a} tells whether it may still change. */
public abstract class h0_2 extends AbstractList {
    public boolean a;

    public h0_2(boolean mutable) {
        this.a = mutable;
    }

    final void ensureMutable() {
        if (!a) {
            throw new UnsupportedOperationException();
        }
    }
}
