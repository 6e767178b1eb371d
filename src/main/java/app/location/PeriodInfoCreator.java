/*
 * Rebuilds a PeriodInfo from a parcel of tagged fields. The header gives the end position, and the
 * loop reads fields 1 to 4 by id, in any order, until it reaches it. Unknown ids are skipped, so
 * extra fields don't stop the read.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;

/** Reads a {@link PeriodInfo} back from its numbered fields. */
public final class PeriodInfoCreator implements Parcelable.Creator<PeriodInfo> {
    @Override
    public PeriodInfo createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Absent fields keep these zeros; for example, a parcel with only field 3 set to 500 gives
        // PeriodInfo(0, 0, 500, 0).
        int major = 0;
        int minor = 0;
        long start = 0L;
        long stop = 0L;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.fieldId(header)) {
                case 1:
                    major = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    minor = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    start = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    stop = ParcelReader.readLong(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new PeriodInfo(major, minor, start, stop);
    }

    @Override
    public PeriodInfo[] newArray(int size) {
        return new PeriodInfo[size];
    }
}
