/*
 * An immutable parcelable holding two int version numbers and start and end times in milliseconds.
 * equals and hashCode use all four fields. toString lists them with fixed labels, and
 * writeToParcel writes them as tagged fields 1 to 4 in constructor order, which PeriodInfoCreator,
 * registered as CREATOR, is paired with.
 */
package app.location;

import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

public final class PeriodInfo extends AbstractSafeParcelable {

    public static final Parcelable.Creator<PeriodInfo> CREATOR = new PeriodInfoCreator();
    public final long endMillis;
    public final int majorVersion;
    public final int minorVersion;
    public final long startMillis;

    public PeriodInfo(int majorVersion, int minorVersion, long startMillis, long endMillis) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override

    public final boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (obj instanceof PeriodInfo) {
            PeriodInfo PeriodInfo = (PeriodInfo) obj;
            if (this.majorVersion == PeriodInfo.majorVersion && this.minorVersion == PeriodInfo.minorVersion && this.startMillis == PeriodInfo.startMillis && this.endMillis == PeriodInfo.endMillis) {
                return true;
            }
        }
        return false;
    }

    @Override

    public final int hashCode() {
        // The fields are hashed in a different order from the one equals checks. Equal objects
        // still get equal hashes.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.minorVersion), Integer.valueOf(this.majorVersion), Long.valueOf(this.endMillis), Long.valueOf(this.startMillis)});
    }

    @Override

    public final String toString() {
        int major = this.majorVersion;
        int minor = this.minorVersion;
        long end = this.endMillis;
        long start = this.startMillis;
        // The capacity is sized from each number's digit count plus 85 characters for the labels.
        // For example, major 1, minor 2, end 300 and start 40 give 1+50+1+18+3+17+2 = 92. If the
        // estimate is short, the builder simply grows.
        StringBuilder sb = new StringBuilder(String.valueOf(major).length() + 50 + String.valueOf(minor).length() + 18 + String.valueOf(end).length() + 17 + String.valueOf(start).length());
        sb.append(NPStringFog.decode(""));
        sb.append(major);
        sb.append(NPStringFog.decode(""));
        sb.append(minor);
        sb.append(NPStringFog.decode(""));
        // end is printed before start, the reverse of the field order in the parcel.
        sb.append(end);
        sb.append(NPStringFog.decode(""));
        sb.append(start);
        return sb.toString();
    }

    @Override

    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        // The ints are declared as 4 bytes and the longs as 8 bytes, under ids 1 to 4.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.majorVersion);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.minorVersion);
        ParcelWriter.writeHeader(parcel, 3, 8);
        parcel.writeLong(this.startMillis);
        ParcelWriter.writeHeader(parcel, 4, 8);
        parcel.writeLong(this.endMillis);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
