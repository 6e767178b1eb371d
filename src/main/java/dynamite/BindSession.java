/*
 * A binder proxy for the module loader service. Each call gets a parcel that starts with the
 * interface token, writes its arguments, and sends them with a transaction code. It then turns the
 * reply's strong binder into an IObjectWrapper. Parcel ownership passes along this path: transact
 * always recycles the request, and read recycles the reply.
 */
package dynamite;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import parcels.ParcelReader;
import wrappers.IObjectWrapper;
import wrappers.ObjectWrapper;

/** Caller side of the services' module loader: versions (calls 3, 5, 6 and the cursor query 7) and loads (2, 4, 8). */
public final class BindSession implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BindSession(IBinder remote, String descriptor, int variant) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Every request starts with the interface token so the remote side can check which interface
     * is being called.
     */
    public final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call; the reply comes back past its exception header, for the caller to recycle. */
    public final Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote and leaves the reply
            // positioned at the result.
            reply.readException();
        } catch (RuntimeException e) {
            // On failure the reply is never handed back, so it has to be recycled here.
            reply.recycle();
            throw e;
        } finally {
            // The request parcel is used up by this call whatever the outcome, so callers must not
            // reuse it.
            data.recycle();
        }
        return reply;
    }

    public final IObjectWrapper loadModuleV3(IObjectWrapper context, String moduleName, int version, IObjectWrapper cursor)
            throws RemoteException {
        Parcel data = obtainParcel();
        ParcelReader.writeWrapper(data, context);
        data.writeString(moduleName);
        data.writeInt(version);
        ParcelReader.writeWrapper(data, cursor);
        // Code 8 writes a cursor wrapper after the version, unlike the plain loads of codes 2 and
        // 4.
        return read(transact(data, 8));
    }

    public final IObjectWrapper loadModuleV2(IObjectWrapper context, String moduleName, int version) throws RemoteException {
        return load(context, moduleName, version, 4);
    }

    public final IObjectWrapper loadModuleV1(IObjectWrapper context, String moduleName, int version) throws RemoteException {
        return load(context, moduleName, version, 2);
    }

    public final IObjectWrapper queryCursor(IObjectWrapper context, String moduleName, boolean explicit, long startTime)
            throws RemoteException {
        Parcel data = obtainParcel();
        ParcelReader.writeWrapper(data, context);
        data.writeString(moduleName);
        // The flag goes over the wire as an int, 1 for true and 0 for false, followed by the start
        // time as a long.
        data.writeInt(explicit ? 1 : 0);
        data.writeLong(startTime);
        return read(transact(data, 7));
    }

    /**
     * Shared by codes 2 and 4, which write the same arguments in this order: context, module name,
     * version.
     */
    final IObjectWrapper load(IObjectWrapper context, String moduleName, int version, int code) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelReader.writeWrapper(data, context);
        data.writeString(moduleName);
        data.writeInt(version);
        return read(transact(data, code));
    }

    /**
     * The reply is recycled once its binder is read, which completes the ownership that transact
     * handed over.
     */
    static IObjectWrapper read(Parcel reply) {
        IObjectWrapper result = ObjectWrapper.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
