package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for the shrunk protobuf-lite message info: the default instance, the encoded schema and its objects. */
public final class j1_2 {
    public final H0_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public j1_2(H0_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
