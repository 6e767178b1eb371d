/*
 * A client-side proxy over a service binder. sendCallback writes the interface token, a
 * ClientRecord callback binder and a GetServiceRequest, then makes a blocking transaction with
 * code 46 and checks the reply for a remote exception.
 */
package app.bindings;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ServiceProxy implements IInterface {
    public final IBinder binderInstance;

    public ServiceProxy(IBinder inst) {
        this.binderInstance = inst;
    }

    @Override
    public final IBinder asBinder() {
        return this.binderInstance;
    }

    public final void sendCallback(ClientRecord cb, GetServiceRequest data) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(NPStringFog.decode(""));
            _data.writeStrongBinder(cb);
            // 1 marks the request as present before ParcelUtil writes it.
            _data.writeInt(1);
            ParcelUtil.write(data, _data, 0);
            this.binderInstance.transact(46, _data, _reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            _reply.readException();
        } catch (RemoteException e) {
            // RemoteException is checked, so it is rethrown unchecked and sendCallback declares no
            // throws.
            throw sneakyThrow(e);
        } finally {
            // Both parcels go back to the pool even when the transaction fails.
            _reply.recycle();
            _data.recycle();
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception object is thrown unchanged and
        // the method never returns normally.
        throw (T) thrown;
    }
}
