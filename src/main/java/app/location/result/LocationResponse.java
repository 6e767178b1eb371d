/*
 * Carries a status code and a flag across a binder as two ints, with the flag written as 1 or 0.
 */
package app.location.result;

import android.os.Parcel;
import android.os.Parcelable;

/** The answer to a request for optional features: a status, and whether they are all there already. */
public final class LocationResponse implements Parcelable {
    public static final Parcelable.Creator<LocationResponse> CREATOR = new Parcelable.Creator<LocationResponse>() {
        @Override
        public LocationResponse createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readInt is the status, matching
            // the order writeToParcel writes; the two methods must change together. Any nonzero
            // second int reads as true.
            return new LocationResponse(parcel.readInt(), parcel.readInt() != 0);
        }

        @Override
        public LocationResponse[] newArray(int size) {
            return new LocationResponse[size];
        }
    };

    public final int status;
    public final boolean available;

    public LocationResponse(int status, boolean available) {
        this.status = status;
        this.available = available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeInt(available ? 1 : 0);
    }
}
