/*
 * Rebuilds a ConnectionInfoParcel from five numbered fields: an int code, a binder, a
 * ConnectionResult and two booleans. Fields are matched by id, not by order, and ids it does not
 * know are skipped. A missing field stays 0, null or false.
 */
package app.bindings;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.cache.ConnectionResult;

/** Reads a {@link ConnectionInfoParcel} back from its numbered fields. */
public final class ConnectionInfoParcelCreator implements Parcelable.Creator<ConnectionInfoParcel> {
    @Override
    public ConnectionInfoParcel createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int code = 0;
        IBinder accessor = null;
        ConnectionResult result = null;
        boolean flagOne = false;
        boolean flagTwo = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.fieldId(header)) {
                case 1:
                    code = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Field 2 is read as a binder object, not as plain bytes.
                    accessor = ParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    // The nested result is built by ConnectionResult.CREATOR from this field
                    // alone.
                    result = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
                    break;
                case 4:
                    flagOne = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    flagTwo = ParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The object is built only after the loop, so the constructor receives all five values at
        // once, in this argument order.
        return new ConnectionInfoParcel(code, accessor, result, flagOne, flagTwo);
    }

    @Override
    public ConnectionInfoParcel[] newArray(int size) {
        return new ConnectionInfoParcel[size];
    }
}
