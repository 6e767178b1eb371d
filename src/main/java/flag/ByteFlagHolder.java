package flag;

import android.os.Parcel;
import android.view.AbsSavedState;

/** A view's saved state with one flag, after its parent's state. */
public class ByteFlagHolder extends AbsSavedState {
    public static final android.os.Parcelable.Creator<Object> CREATOR = new app.parcel.ParcelCreatorFactory(19);

    public boolean flag;

    public ByteFlagHolder(Parcel source) {
        super(source);
    }
}
