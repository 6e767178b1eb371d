/*
 * Parcels the outcome and timing of one call as six numbered fields. Ids 1–3 and 6 are ints:
 * method key, status, connection result code and elapsed millis. Ids 4 and 5 are longs: the start
 * time and the end time. writeToParcel emits the fields in id order with their byte sizes, and
 * CREATOR reads them back in any order into the six-argument constructor.
 */
package app.bindings;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

/** How one call went: its method key, its status, the connection's error code, and when it ran. */
public final class TelemetryItem extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TelemetryItem> CREATOR = new Parcelable.Creator<TelemetryItem>() {
        @Override
        public TelemetryItem createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            // Slots 0–2 of ints take ids 1–3 and slot 3 takes id 6, while times takes ids 4 and 5.
            // A field that is absent stays 0, and an unknown id is skipped.
            int[] ints = new int[4];
            long[] times = new long[2];
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                int id = ParcelReader.fieldId(header);
                if (id >= 1 && id <= 3) {
                    // Subtracting 1 maps ids 1, 2 and 3 to slots 0, 1 and 2. For example, id 3,
                    // the connection result code, lands in ints[2].
                    ints[id - 1] = ParcelReader.readInt(parcel, header);
                } else if (id == 4 || id == 5) {
                    // Id 4 goes to times[0] as the start time and id 5 goes to times[1] as the end
                    // time.
                    times[id - 4] = ParcelReader.readLong(parcel, header);
                } else if (id == 6) {
                    ints[3] = ParcelReader.readInt(parcel, header);
                } else {
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new TelemetryItem(ints[0], ints[1], ints[2], times[0], times[1], ints[3]);
        }

        @Override
        public TelemetryItem[] newArray(int size) {
            return new TelemetryItem[size];
        }
    };

    public final int methodKey;
    public final int resultStatus;
    public final int connectionResultCode;
    public final long startMillis;
    public final long endMillis;
    public final int elapsedMillis;

    /** A method call as the detection metrics name it; its name, entry point and service id are not kept. */
    public TelemetryItem(int methodKey, int resultStatus, int connectionResultCode, long startMillis, long endMillis,
            String methodName, String callingEntryPoint, int serviceId, int elapsedMillis) {
        this(methodKey, resultStatus, connectionResultCode, startMillis, endMillis, elapsedMillis);
    }

    public TelemetryItem(int methodKey, int resultStatus, int connectionResultCode, long startMillis, long endMillis,
            int elapsedMillis) {
        this.methodKey = methodKey;
        this.resultStatus = resultStatus;
        this.connectionResultCode = connectionResultCode;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(methodKey);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(resultStatus);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(connectionResultCode);
        // Long fields carry size 8 and int fields carry size 4. Each id must match the reader's
        // mapping, or a value lands in the wrong field.
        ParcelWriter.writeHeader(parcel, 4, 8);
        parcel.writeLong(startMillis);
        ParcelWriter.writeHeader(parcel, 5, 8);
        parcel.writeLong(endMillis);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeInt(elapsedMillis);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
