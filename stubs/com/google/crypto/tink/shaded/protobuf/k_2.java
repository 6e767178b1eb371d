package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) byte string over an array: its bytes d, from offset k(). */
public final class k_2 extends l_2 {
    public final byte[] d;

    public k_2(byte[] bytes) {
        super(bytes);
        d = this.bytes;
    }

    public int k() {
        return 0;
    }
}
