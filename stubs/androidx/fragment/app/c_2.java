// Stand-in for AndroidX fragment's saved back stack (outside code, shrunk name): the fragments it holds.
package androidx.fragment.app;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreatorFactory;

import java.util.ArrayList;

public final class c_2 {
    public static final Parcelable.Creator<Object> CREATOR = new ParcelCreatorFactory(12);

    public final ArrayList<String> fragments;

    public c_2(Parcel source) {
        this.fragments = source.createStringArrayList();
    }
}
