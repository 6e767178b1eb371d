/*
 * Parcel reads of ItemList come here; newArray gives all-null slots.
 */
package cn.jiguang.commons.report;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates {@link ItemList} records from a parcel. */
public final class ItemListCreator implements Parcelable.Creator<ItemList> {
    @Override
    public ItemList createFromParcel(Parcel in) {
        // The byte 0 picks ItemList's (Parcel, byte) constructor overload.
        return new ItemList(in, (byte) 0);
    }

    @Override
    public ItemList[] newArray(int size) {
        return new ItemList[size];
    }
}
