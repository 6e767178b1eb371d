package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Arrays;

/** Stand-in for the shrunk protobuf-lite array list of floats ({@link #b}, {@link #c} used); {@link #d} is the shared empty one. */
public final class B0 extends h0_2 implements L0_2 {
    public static final B0 d = new B0(new float[0], 0, false);
    public float[] b;
    public int c;

    public B0(float[] values, int size, boolean mutable) {
        super(mutable);
        this.b = values;
        this.c = size;
    }

    /** Adds a float at the end. */
    public final void e(float value) {
        ensureMutable();
        if (c == b.length) {
            b = Arrays.copyOf(b, c * 2 + 1);
        }
        b[c++] = value;
    }

    @Override
    public Object get(int index) {
        if (index >= c) {
            throw new IndexOutOfBoundsException();
        }
        return b[index];
    }

    @Override
    public int size() {
        return c;
    }
}
