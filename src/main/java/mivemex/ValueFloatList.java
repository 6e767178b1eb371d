package mivemex;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c1_2;

/** A value of a list of floats, one of a {@link ValueHolder}'s cases; its message info is not in the app. */
public final class ValueFloatList extends H0_2 implements c1_2 {
    private static final ValueFloatList DEFAULT_INSTANCE = new ValueFloatList();

    static {
        H0_2.l(ValueFloatList.class, DEFAULT_INSTANCE);
    }

    @Override
    public Object q(int method, H0_2 arg) {
        switch (method) {
            case 1:
                return (byte) 1;
            case 4:
                return new ValueFloatList();
            case 5:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 6:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
