package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Caller side of a binder interface: parcels that start with the interface token, sent to the remote binder. */
public class RemoteBinder implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RemoteBinder(IBinder remote, String descriptor, int variant) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and returns the reply, past its exception header; the caller recycles it. */
    public final Parcel transactAndRead(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        boolean read = false;
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            read = true;
            return reply;
        } finally {
            data.recycle();
            if (!read) {
                reply.recycle();
            }
        }
    }

    /** Sends the call; a RemoteException is rethrown as it is, undeclared. */
    public final void transact(Parcel data, int code) {
        try {
            transactAndRead(data, code).recycle();
        } catch (RemoteException e) {
            throw RemoteBinder.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final void transactOneWay(Parcel data, int code) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
