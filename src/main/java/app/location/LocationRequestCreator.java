/*
 * Rebuilds a LocationRequestData from a parcel laid out as a header giving the end position,
 * followed by tagged fields. The loop reads fields 1, 2, 3 and 5 by id, in any order, until it
 * reaches that end position. Any other id, field 4 included, is skipped, and then ensureAtEnd is
 * called with the end position.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.camera2.StatusInfo;

/** Reads a {@link LocationRequestData} back from its numbered fields. */
public final class LocationRequestCreator implements Parcelable.Creator<LocationRequestData> {
    @Override
    public LocationRequestData createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // These defaults stand when a field is absent; for example, a parcel with only fields 2
        // and 5 gives expiration Long.MAX_VALUE and enabled false.
        long expiration = Long.MAX_VALUE;
        int priority = 0;
        boolean enabled = false;
        StatusInfo workSource = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.fieldId(header)) {
                case 1:
                    expiration = ParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    priority = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    enabled = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    workSource = ParcelReader.readParcelable(parcel, header, StatusInfo.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LocationRequestData(expiration, priority, enabled, workSource);
    }

    @Override
    public LocationRequestData[] newArray(int size) {
        return new LocationRequestData[size];
    }
}
