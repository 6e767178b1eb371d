/*
 * Parcel reads of Item come here: all field reading is left to Item's parcel constructor, and
 * newArray gives all-null slots.
 */
package cn.jiguang.commons.report;

import android.os.Parcel;
import android.os.Parcelable;

/** Creates {@link Item} records from a parcel. */
public final class ItemCreator implements Parcelable.Creator<Item> {
    @Override
    public Item createFromParcel(Parcel in) {
        return new Item(in);
    }

    @Override
    public Item[] newArray(int size) {
        return new Item[size];
    }
}
