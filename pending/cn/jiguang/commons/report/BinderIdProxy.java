/*
 * Wraps a remote binder and reads one string from it. getIdentifier writes an interface token made
 * from a descriptor decrypted once in the constructor, sends transaction code 1 and checks the
 * reply for a remote exception before reading a string back. A null context gives an empty string
 * without any call, and a failed call is logged and also yields an empty string. In both of those
 * cases the two parcels are recycled before returning.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.quaronia.eqnqt.np.NPStringFog;

public final class BinderIdProxy implements IInterface {
    private IBinder remote;
    private String descriptor;

    public BinderIdProxy(IBinder remote) {
        this.remote = remote;
        this.descriptor = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
    }

    public final IBinder asBinder() {
        return null;
    }

    public final String getIdentifier(Context appContext) {
        if (appContext == null) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result = "";
        try {
            data.writeInterfaceToken(descriptor);
            remote.transact(1, data, reply, 0);
            reply.readException();
            result = reply.readString();
        } catch (Throwable th) {
            try {
                Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + th.getMessage());
            } catch (Throwable logError) {
                reply.recycle();
                data.recycle();
                throw logError;
            }
        }
        reply.recycle();
        data.recycle();
        return result;
    }
}
