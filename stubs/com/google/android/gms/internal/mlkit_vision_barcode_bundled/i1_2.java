/*
 * Object list over an ArrayList; c copies even for a capacity below the size, where protobuf's
 * ProtobufArrayList throws IllegalArgumentException.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.ArrayList;

/** Stand-in for the shrunk protobuf-lite list of objects; {@link #d} is the shared empty one. */
public final class i1_2 extends h0_2 implements N0_2 {
    public static final i1_2 d = new i1_2(new ArrayList(), false);
    final ArrayList list;

    i1_2(ArrayList list, boolean mutable) {
        super(mutable);
        this.list = list;
    }

    @Override
    public N0_2 c(int capacity) {
        ArrayList copy = new ArrayList(capacity);
        copy.addAll(list);
        return new i1_2(copy, true);
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Object element) {
        ensureMutable();
        list.add(index, element);
    }

    @Override
    public Object set(int index, Object element) {
        ensureMutable();
        return list.set(index, element);
    }

    @Override
    public Object remove(int index) {
        ensureMutable();
        return list.remove(index);
    }
}
