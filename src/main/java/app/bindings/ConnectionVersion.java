/*
 * Carries the service's telemetry settings as three numbered fields: an int value (1) and two
 * booleans, enabled (2) and timingEnabled (3). writeToParcel writes each boolean as an int of 1 or
 * 0 under a header declaring 4 bytes. CREATOR reads fields 2 and 3 with readBoolean and defaults
 * any missing field to 0 or false.
 */
package app.bindings;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

/** The service's telemetry settings, by version: whether calls are reported, and with their timing. */
public final class ConnectionVersion extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionVersion> CREATOR = new Parcelable.Creator<ConnectionVersion>() {
        @Override
        public ConnectionVersion createFromParcel(Parcel parcel) {
            // Fields may arrive in any order. A repeated id overwrites the earlier value, and ids
            // it does not know are skipped.
            int end = ParcelReader.validateObjectHeader(parcel);
            int value = 0;
            boolean enabled = false;
            boolean timing = false;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        value = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        enabled = ParcelReader.readBoolean(parcel, header);
                        break;
                    case 3:
                        timing = ParcelReader.readBoolean(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            // The constructor order is value, enabled, timing. The two booleans are adjacent, so
            // swapping them would still compile.
            return new ConnectionVersion(value, enabled, timing);
        }

        @Override
        public ConnectionVersion[] newArray(int size) {
            return new ConnectionVersion[size];
        }
    };

    public final int value;
    public final boolean enabled;
    public final boolean timingEnabled;

    public ConnectionVersion(int value, boolean enabled, boolean timingEnabled) {
        this.value = value;
        this.enabled = enabled;
        this.timingEnabled = timingEnabled;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // The header for each field declares the 4-byte int written right after it.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(value);
        ParcelWriter.writeHeader(parcel, 2, 4);
        // true becomes 1 and false becomes 0. For example, enabled=true and timingEnabled=false
        // write 1 and then 0.
        parcel.writeInt(enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(timingEnabled ? 1 : 0);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
