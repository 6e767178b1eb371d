/*
 * A binder proxy built on RemoteBinder for a loaded loader class. Both calls write the context,
 * module name, version and cursor in that order. They differ only in transaction code, 2 or 1, and
 * each returns the reply's strong binder as an IObjectWrapper.
 */
package dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.RemoteBinder;
import parcels.ParcelReader;
import wrappers.IObjectWrapper;
import wrappers.ObjectWrapper;

/** Caller side of the module loader interface that a loaded loader class gives. */
public final class CallThrottler extends RemoteBinder {
    public CallThrottler(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }

    public final IObjectWrapper queryVersion2(IObjectWrapper context, String moduleName, int version, IObjectWrapper cursor)
            throws RemoteException {
        // The arguments are the same as in queryVersion1; only code 2 differs.
        return load(context, moduleName, version, cursor, 2);
    }

    public final IObjectWrapper queryVersion1(IObjectWrapper context, String moduleName, int version, IObjectWrapper cursor)
            throws RemoteException {
        return load(context, moduleName, version, cursor, 1);
    }

    final IObjectWrapper load(IObjectWrapper context, String moduleName, int version, IObjectWrapper cursor, int code)
            throws RemoteException {
        Parcel data = obtainParcel();
        ParcelReader.writeWrapper(data, context);
        data.writeString(moduleName);
        data.writeInt(version);
        ParcelReader.writeWrapper(data, cursor);
        Parcel reply = transactAndRead(data, code);
        // The reply is recycled right after its binder is read, so only the wrapper outlives the
        // call.
        IObjectWrapper result = ObjectWrapper.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
