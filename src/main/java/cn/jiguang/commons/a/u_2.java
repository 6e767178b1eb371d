package cn.jiguang.commons.a;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates {@link t_2} records from a parcel. */
public final class u_2 implements Parcelable.Creator<t_2> {
    @Override
    public t_2 createFromParcel(Parcel in) {
        return new t_2(in);
    }

    @Override
    public t_2[] newArray(int size) {
        return new t_2[size];
    }
}
