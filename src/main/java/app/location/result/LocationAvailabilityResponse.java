/*
 * Carries one yes-or-no answer across a binder as a single int, 1 for true and 0 for false, and
 * rebuilds the answer from that same int.
 */
package app.location.result;

import android.os.Parcel;
import android.os.Parcelable;

/** The answer to whether optional features are available: yes or no. */
public final class LocationAvailabilityResponse implements Parcelable {
    public static final Parcelable.Creator<LocationAvailabilityResponse> CREATOR =
            new Parcelable.Creator<LocationAvailabilityResponse>() {
                @Override
                public LocationAvailabilityResponse createFromParcel(Parcel parcel) {
                    // Any nonzero int reads as true, though writeToParcel writes only 1 or 0.
                    return new LocationAvailabilityResponse(parcel.readInt() != 0);
                }

                @Override
                public LocationAvailabilityResponse[] newArray(int size) {
                    return new LocationAvailabilityResponse[size];
                }
            };

    public final boolean available;

    public LocationAvailabilityResponse(boolean available) {
        this.available = available;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(available ? 1 : 0);
    }
}
