/*
 * Answers binder transaction code 2 by calling getAccount and writing a no-exception header to the
 * reply. It then writes 0 when the account is null, or 1 followed by the parcelled account. Any
 * other code returns false without touching the reply.
 */
package app.bindings;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.binder.ParcelReader;
import app.binder.BinderStub;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class ParcelStub extends BinderStub implements AccountService {

    public static final int nullMarker;


    public ParcelStub() {
        super(NPStringFog.decode(""), 1);
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply) throws RemoteException {
        if (code != 2) {
            return false;
        } else {
            /*
            * get the account
            * */
            Parcelable accountData = getAccount();
            reply.writeNoException();
            int marker = ParcelReader.marker;
            if (accountData == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as
                // being written as a call's return value.
                accountData.writeToParcel(reply, 1);
            }

            return true;
        }
    }

    static {
        nullMarker = 0;
    }
}
