package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) invalid-message error. */
public class O_2 extends IOException {
    public O_2(String message) {
        super(message);
    }
}
