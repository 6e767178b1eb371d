/*
 * Copies bytes in and out; equality and hash follow content.
 */
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Arrays;

/** Stand-in for the shrunk protobuf-lite byte string: immutable bytes. */
public final class r0_2 {
    public static final r0_2 b = new r0_2(new byte[0]);
    final byte[] bytes;

    public r0_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public final byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof r0_2 && Arrays.equals(bytes, ((r0_2) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
