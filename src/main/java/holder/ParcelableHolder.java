package holder;

import android.os.Parcel;
import android.view.AbsSavedState;

/** A view's saved state with one int value, after its parent's state. */
public class ParcelableHolder extends AbsSavedState {
    public static final android.os.Parcelable.Creator<Object> CREATOR = new app.parcel.ParcelCreatorFactory(1);

    public int value;

    public ParcelableHolder(Parcel source) {
        super(source);
    }
}
