/*
 * Thin forwards to ParcelReader under the names the binder interfaces call, so typed objects keep
 * the int marker format and the leftover data check stays in one place. Each alias pair runs the
 * same code.
 */
package app.binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Typed-object helpers of the generated binder interfaces (location and sign-in calls). */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static Object createTypedObject(Parcel parcel, Parcelable.Creator<?> creator) {
        return ParcelReader.createParcelable(parcel, creator);
    }

    public static Object readParcelable(Parcel parcel, Parcelable.Creator<?> creator) {
        return createTypedObject(parcel, creator);
    }

    public static void enforceNoDataAvail(Parcel parcel) {
        // Throws BadParcelableException when any bytes of the parcel remain unread.
        ParcelReader.ensureFullyRead(parcel);
    }

    public static void enforceNoTrailing(Parcel parcel) {
        enforceNoDataAvail(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        ParcelReader.write(parcel, value);
    }

    public static void write(Parcel parcel, Parcelable value) {
        writeParcelable(parcel, value);
    }

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        // A null interface writes a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void writeCallback(Parcel parcel, IInterface callback) {
        writeStrongInterface(parcel, callback);
    }
}
