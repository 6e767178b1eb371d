package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) byte string over an array. */
public final class k_2 extends l_2 {
    public k_2(byte[] bytes) {
        super(bytes);
    }
}
