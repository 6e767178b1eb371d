package cn.jiguang.commons.a;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates {@link r_2} records from a parcel. */
public final class s_2 implements Parcelable.Creator<r_2> {
    @Override
    public r_2 createFromParcel(Parcel in) {
        return new r_2(in);
    }

    @Override
    public r_2[] newArray(int size) {
        return new r_2[size];
    }
}
