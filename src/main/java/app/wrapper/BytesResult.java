package app.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

/** Bytes handed back over binder. */
public final class BytesResult implements Parcelable {
    public static final Parcelable.Creator<BytesResult> CREATOR = new Parcelable.Creator<BytesResult>() {
        @Override
        public BytesResult createFromParcel(Parcel parcel) {
            return new BytesResult(parcel.createByteArray());
        }

        @Override
        public BytesResult[] newArray(int size) {
            return new BytesResult[size];
        }
    };

    public final byte[] bytes;

    public BytesResult(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(bytes);
    }
}
