/*
 * Client wrapper around a remote binder: queryName sends transaction code 1 with the interface
 * token and reads back one string. CipherUtil derives the token once, in the constructor, from a
 * fixed key. A failure is logged and gives an empty string.
 */
package cn.jiguang.commons.report;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.quaronia.eqnqt.np.NPStringFog;

public final class RemoteNameProxy implements IInterface {
    private IBinder binder;
    private String descriptor;

    public RemoteNameProxy(IBinder binder) {
        this.binder = binder;
        this.descriptor = CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.DESCRIPTOR_KEY);
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    public final String queryName() {
        String result = "";
        Parcel data = Parcel.obtain();
        // Both parcels are recycled in finally, on success and on failure.
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(this.descriptor);
            this.binder.transact(1, data, reply, 0);
            // Rethrows an exception written by the remote side, which the catch below then
            // handles.
            reply.readException();
            result = reply.readString();
        } catch (Throwable e) {
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
