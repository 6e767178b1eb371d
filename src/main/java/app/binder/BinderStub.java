package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of a binder interface: checks the caller's interface token, then hands the call to
 * {@link #dispatchTransact}. The int given with the descriptor tells the interface's variant; dispatch doesn't use it.
 */
public class BinderStub extends Binder implements IInterface {
    public final String descriptor;

    public BinderStub(String descriptor, int variant) {
        this.descriptor = descriptor;
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        return dispatchTransact(code, data, reply);
    }

    /** Runs call {@code code}; false for a code the interface doesn't know. */
    public boolean dispatchTransact(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }
}
