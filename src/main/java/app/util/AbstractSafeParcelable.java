package app.util;

import android.os.Parcelable;

/** Base of the parcels written field by field with {@link ParcelWriter} and read back with app.binder.ParcelReader. */
public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}
