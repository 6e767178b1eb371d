/*
 * Carries a nested ConnectionVersion (field 1) and a timing flag (field 2) as numbered fields.
 * writeToParcel nests the version through writeParcelable and writes the flag as an int of 1 or 0.
 * CREATOR reads the version with ConnectionVersion.CREATOR and skips ids it does not know. A
 * missing version stays null and a missing flag stays false.
 */
package app.bindings;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

/** A client's telemetry settings from the broker: the service's settings, and whether call timing is reported. */
public final class ResultWrapper extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResultWrapper> CREATOR = new Parcelable.Creator<ResultWrapper>() {
        @Override
        public ResultWrapper createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            ConnectionVersion version = null;
            boolean timing = false;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        // The nested ConnectionVersion is built by its own CREATOR from this
                        // field.
                        version = ParcelReader.readParcelable(parcel, header, ConnectionVersion.CREATOR);
                        break;
                    case 2:
                        timing = ParcelReader.readBoolean(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            // A repeated field id keeps only its last value.
            return new ResultWrapper(version, timing);
        }

        @Override
        public ResultWrapper[] newArray(int size) {
            return new ResultWrapper[size];
        }
    };

    public final ConnectionVersion version;
    public final boolean timingEnabled;

    public ResultWrapper(ConnectionVersion version, boolean timingEnabled) {
        this.version = version;
        this.timingEnabled = timingEnabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // This flag is separate from version.timingEnabled; both values are written.
        ParcelWriter.writeParcelable(parcel, 1, version, flags);
        ParcelWriter.writeHeader(parcel, 2, 4);
        // For example, timingEnabled=true writes 1.
        parcel.writeInt(timingEnabled ? 1 : 0);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
