/*
 * Client-side proxy that asks a remote binder for one string. It writes an interface token into a
 * request parcel, sends transaction code 1, and reads back either an exception or a string,
 * returning an empty string on any failure.
 */
package cn.jiguang.commons.report;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.quaronia.eqnqt.np.NPStringFog;

public final class IdStringProxy implements IInterface {
    private IBinder remote;
    private String interfaceToken;

    public IdStringProxy(IBinder remote) {
        this.remote = remote;
        this.interfaceToken = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    public final String fetchString() {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            request.writeInterfaceToken(interfaceToken);
            // Synchronous call (flags 0); readException rethrows any error the remote side wrote
            // into the reply, and that error lands in the catch below.
            this.remote.transact(1, request, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable th) {
            try {
                String message = "" + th.getMessage();
                Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + message);
            } finally {
                reply.recycle();
                request.recycle();
            }
            return "";
        }
        reply.recycle();
        request.recycle();
        return result;
    }
}
