/*
 * Carries one scanned barcode across a Parcel: the creator reads the fields back in the order
 * writeToParcel writes them, the two ints first, then the two strings, then the corner array.
 */
package app.codec2;

import android.os.Parcel;
import android.os.Parcelable;

/** A barcode as the services' scanner answers it: format, value type, values and corners (x, y pairs). */
public final class E9 implements Parcelable {
    public static final Parcelable.Creator<E9> CREATOR = new Parcelable.Creator<E9>() {
        @Override
        public E9 createFromParcel(Parcel parcel) {
            // The read order must match writeToParcel exactly; reordering either side misreads
            // every field after the change.
            return new E9(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.createIntArray());
        }

        @Override
        public E9[] newArray(int size) {
            return new E9[size];
        }
    };

    public final int format;
    public final int valueType;
    public final String rawValue;
    public final String displayValue;
    /**
     * Flat x, y pairs; e.g. {x0, y0, x1, y1} holds two points.
     */
    public final int[] corners;

    public E9(int format, int valueType, String rawValue, String displayValue, int[] corners) {
        this.format = format;
        this.valueType = valueType;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.corners = corners;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(format);
        parcel.writeInt(valueType);
        parcel.writeString(rawValue);
        parcel.writeString(displayValue);
        parcel.writeIntArray(corners);
    }
}
