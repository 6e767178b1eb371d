package com.google.crypto.tink.shaded.protobuf;

import java.util.Arrays;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) byte string: immutable bytes; {@link #b} is empty. */
public class l_2 extends ByteString {
    public static final l_2 b = new k_2(new byte[0]);
    final byte[] bytes;

    l_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    @Override
    public int size() {
        return bytes.length;
    }

    public final byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l_2 && Arrays.equals(bytes, ((l_2) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
