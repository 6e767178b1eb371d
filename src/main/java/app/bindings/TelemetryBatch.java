/*
 * Parcels a group of telemetry items under one batch type as a safe-parcelable object.
 * writeToParcel emits field 1 as the int type and field 2 as a typed array of TelemetryItem, and
 * each item writes itself. CREATOR reads the same ids back and skips any others, so both sides
 * must agree on the ids.
 */
package app.bindings;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

import java.util.List;

/** Telemetry items sent together, of one batch type. */
public final class TelemetryBatch extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TelemetryBatch> CREATOR = new Parcelable.Creator<TelemetryBatch>() {
        @Override
        public TelemetryBatch createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            int type = 0;
            List<TelemetryItem> items = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        type = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        // The array is copied into an ArrayList so the received list can grow. If
                        // field 2 never arrives, items stays null.
                        items = new java.util.ArrayList<>(java.util.Arrays.asList(
                                ParcelReader.readTypedArray(parcel, header, TelemetryItem.CREATOR)));
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new TelemetryBatch(type, items);
        }

        @Override
        public TelemetryBatch[] newArray(int size) {
            return new TelemetryBatch[size];
        }
    };

    public final int batchType;
    public List<TelemetryItem> items;

    public TelemetryBatch(int batchType, List<TelemetryItem> items) {
        this.batchType = batchType;
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This opens the enclosing header whose end the reader gets from validateObjectHeader.
        // finishObjectHeader must close it with the returned start after every field is written.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // The second argument is the payload size in bytes, here 4 for the int that follows.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(batchType);
        // A null list is passed on as a null array rather than as an empty one.
        ParcelWriter.writeTypedArray(parcel, 2, items == null ? null : items.toArray(new TelemetryItem[0]), flags);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
