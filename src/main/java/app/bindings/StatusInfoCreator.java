/*
 * Rebuilds a StatusInfo from a parcel written as numbered fields inside an object header. The loop
 * reads fields until it reaches the header's end. It keeps field 1 as the code and field 2 as the
 * message, and skips any other id. A field that never arrives keeps its default: code 0 and a null
 * message.
 */
package app.bindings;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;

/** Reads a {@link StatusInfo} back from its numbered fields. */
public final class StatusInfoCreator implements Parcelable.Creator<StatusInfo> {
    @Override
    public StatusInfo createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int code = 0;
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.fieldId(header)) {
                case 1:
                    code = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    message = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        // This throws unless the field walk stopped exactly at the end position that
        // validateObjectHeader returned.
        ParcelReader.ensureAtEnd(parcel, end);
        return new StatusInfo(code, message);
    }

    @Override
    public StatusInfo[] newArray(int size) {
        return new StatusInfo[size];
    }
}
