/*
 * The fields are final and set once by the constructor; CREATOR is built by ParcelCreatorFactory
 * with argument 17.
 */
package result;

import android.content.Intent;

/** An activity's result: its code and data. */
public final class IntentHolder {
    public static final android.os.Parcelable.Creator<Object> CREATOR = new app.parcel.ParcelCreatorFactory(17);

    public final int resultCode;
    public final Intent data;

    public IntentHolder(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
