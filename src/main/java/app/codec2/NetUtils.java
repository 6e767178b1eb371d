package app.codec2;

import android.os.Parcel;
import android.os.Parcelable;

/** The options of a media session that is opened through {@link CallbackProxy#attach}: its tag. */
public final class NetUtils implements Parcelable {
    public final String tag;

    public NetUtils(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(tag);
    }
}
