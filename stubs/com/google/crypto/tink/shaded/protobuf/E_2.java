package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) builder: a new mutable instance of the default's type. */
public class E_2 {
    public final G_2 defaultInstance;
    public final G_2 instance;

    public E_2(G_2 defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (G_2) defaultInstance.k(H_2.NEW_MUTABLE_INSTANCE);
    }
}
