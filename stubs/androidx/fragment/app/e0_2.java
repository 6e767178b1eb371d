// Stand-in for AndroidX fragment's launched-fragment info (outside code, shrunk name): who (a) asked with which code (b).
package androidx.fragment.app;

import android.os.Parcelable;

import app.parcel.ParcelCreatorFactory;

public final class e0_2 {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelCreatorFactory(13);

    public String a;
    public int b;
}
