// Stand-in for AndroidX fragment's saved back-stack record (outside code, shrunk name): its ops and name.
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreatorFactory;

public final class b_2 {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelCreatorFactory(11);

    public final int[] ops;
    public final String name;

    public b_2(Parcel source) {
        this.ops = source.createIntArray();
        this.name = source.readString();
    }
}
