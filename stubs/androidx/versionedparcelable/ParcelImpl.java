// Stand-in for AndroidX versionedparcelable's ParcelImpl (outside code): a parcel's versioned-parcelable contents.
package androidx.versionedparcelable;

import android.os.Parcel;

public final class ParcelImpl {
    public final byte[] data;

    public ParcelImpl(Parcel source) {
        this.data = source.createByteArray();
    }
}
