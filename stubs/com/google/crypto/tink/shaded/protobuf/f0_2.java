package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) message interface. */
public interface f0_2 extends MessageLite {
    /** A builder of this message's type. */
    E_2 a();

    /** The default instance of this message's type. */
    G_2 b();
}
