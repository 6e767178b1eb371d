/*
 * Binder stub for a status callback: transaction code 1 carries a Status parcelable, which is
 * read, checked for leftover data and passed to onResult.
 */
package app.signin;

import android.os.Parcel;

import app.binder.BinderStub;
import app.binder.ParcelHelper;

import com.google.android.gms.common.api.Status;
import com.quaronia.eqnqt.np.NPStringFog;

public abstract class StatusCallbackStub extends BinderStub implements StatusCallback {

    public StatusCallbackStub() {
        super(NPStringFog.decode(""),
                0);
    }

    /**
     * Any other transaction code returns false, leaving it unhandled here.
     */
    @Override
    public final boolean dispatchTransact(int i, Parcel parcel, Parcel reply) {
        if (i == 1) {
            Status status = (Status)ParcelHelper.readParcelable(parcel, Status.CREATOR);
            ParcelHelper.enforceNoDataAvail(parcel);
            onResult(status);
            return true;
        }
        return false;
    }
}
