package parcels;

import android.os.Parcel;

import wrappers.IObjectWrapper;

/** Parcel helpers of the module loader. */
public final class ParcelReader {
    public static void writeWrapper(Parcel parcel, IObjectWrapper wrapper) {
        parcel.writeStrongBinder(wrapper == null ? null : wrapper.asBinder());
    }
}
