/*
 * Rebuilds a StatusInfo from a parcel of tagged fields: the object header gives where the object
 * ends, and each field header's id picks the value it fills until that end is reached.
 */
package app.camera2;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;

import java.util.ArrayList;

/** Reads a {@link StatusInfo} back from its numbered fields. */
public final class StatusInfoCreator implements Parcelable.Creator<StatusInfo> {
    @Override
    public StatusInfo createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults, 0 or null.
        int code = 0;
        String name = null;
        String message = null;
        String tag = null;
        StatusInfo parent = null;
        ArrayList<?> entries = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.fieldId(header)) {
                case 1:
                    code = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    message = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    tag = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    // The parent is read with this same creator, so nested StatusInfo objects are
                    // rebuilt recursively.
                    parent = ParcelReader.readParcelable(parcel, header, this);
                    break;
                case 8:
                    entries = ParcelReader.readList(parcel, header);
                    break;
                // Unknown field ids are skipped past, so a parcel carrying other fields still
                // reads.
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the entries before the parent, unlike the field order.
        return new StatusInfo(code, name, message, tag, entries, parent);
    }

    @Override
    public StatusInfo[] newArray(int size) {
        return new StatusInfo[size];
    }
}
