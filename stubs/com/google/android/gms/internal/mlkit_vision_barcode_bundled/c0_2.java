package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

/** Stand-in for a shrunk message type of the ML Kit barcode library (a position message): no fields, default instance {@link #r}. */
public final class c0_2 extends H0_2 implements c1_2 {
    static final c0_2 DEFAULT = new c0_2();

    static {
        H0_2.l(c0_2.class, DEFAULT);
    }

    public static c0_2 r() {
        return DEFAULT;
    }

    @Override
    public Object q(int method, H0_2 arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 4:
                return new c0_2();
            case 5:
                return new Builder(DEFAULT);
            case 6:
                return DEFAULT;
            default:
                return null;
        }
    }
}
