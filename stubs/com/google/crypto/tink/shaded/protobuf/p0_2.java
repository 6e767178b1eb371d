package com.google.crypto.tink.shaded.protobuf;

/** Stand-in for the shrunk protobuf-lite (shaded in Tink) message info: default instance, encoded schema, objects. */
public final class p0_2 {
    public final G_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public p0_2(G_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
