package com.google.crypto.tink.shaded.protobuf;

/**
 * Stand-in for the shrunk protobuf-lite (shaded in Tink) builder: a new mutable instance of the default's type (b),
 * set through the message's static setters; g makes it ready for a change, d builds it.
 */
public class E_2 {
    public final G_2 defaultInstance;
    public final G_2 instance;
    public G_2 b;
    private boolean built;

    public E_2(G_2 defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (G_2) defaultInstance.k(H_2.NEW_MUTABLE_INSTANCE);
        this.b = instance;
    }

    public final void g() {
        if (built) {
            throw new IllegalStateException("the message was built");
        }
    }

    public final G_2 d() {
        built = true;
        return b;
    }
}
