/*
 * Int list on a growing array; set and remove throw UnsupportedOperationException from
 * AbstractList here, unlike protobuf's IntArrayList.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Arrays;

/** Stand-in for the shrunk protobuf-lite array list of ints; {@link #d} is the shared empty one. */
public final class I0_2 extends h0_2 implements M0_2 {
    public static final I0_2 d = new I0_2(new int[0], 0, false);
    int[] b;
    int c;

    public I0_2(int[] values, int size, boolean mutable) {
        super(mutable);
        this.b = values;
        this.c = size;
    }

    @Override
    public N0_2 c(int capacity) {
        return new I0_2(Arrays.copyOf(b, Math.max(capacity, c)), c, true);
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

    @Override
    public void add(int index, Object element) {
        ensureMutable();
        if (c == b.length) {
            b = Arrays.copyOf(b, c * 2 + 1);
        }
        System.arraycopy(b, index, b, index + 1, c - index);
        b[index] = (Integer) element;
        c++;
    }
}
