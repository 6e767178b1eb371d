/*
 * Client-side binder proxy that sends one attach call to another process and turns the binder in
 * the reply into a session object. attach packs a callback binder and a parcelable into a request
 * parcel, transacts with code 1, then reads a binder back and recycles the reply before returning.
 */
package app.codec2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quaronia.eqnqt.np.NPStringFog;

import app.binder.RemoteBinder;
import remote.BinderObject;

public final class CallbackProxy extends RemoteBinder implements SessionService {
    public CallbackProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    public final BindSession attach(BinderObject binderObject, NetUtils googleMediaSession) throws RemoteException {
        Parcel data = obtainParcel();
        int i = Logger2.level;
        data.writeStrongBinder(binderObject);
        // The 1 written before the parcelable follows the usual AIDL convention for a non-null
        // parcelable, so the receiving side reads the object that follows.
        data.writeInt(1);
        googleMediaSession.writeToParcel(data, 0);
        Parcel reply = transactAndRead(data, 1);
        IBinder binder = reply.readStrongBinder();
        BindSession session;
        // A null binder in the reply yields a null session rather than a proxy.
        if (binder == null) {
            session = null;
        } else {
            String descriptor = NPStringFog.decode("");
            IInterface local = binder.queryLocalInterface(descriptor);
            // An in-process BindSession found by queryLocalInterface is used directly; otherwise
            // the remote binder is wrapped in a new proxy.
            session = local instanceof BindSession ? (BindSession) local : new BindSession(binder, descriptor, 3);
        }
        reply.recycle();
        return session;
    }
}
