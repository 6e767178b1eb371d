/*
 * Carries a remote reply's status, binder and Bundle to ClientHandler, which calls deliverSuccess
 * for status 0 and deliverFailure otherwise. Success requires the binder's interface descriptor to
 * equal client.r(). The binder is then turned into an interface through client.n, a w call must
 * accept it, and onConnected is called.
 */
package app.bindings;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.cache.ConnectionResult;

import com.quaronia.eqnqt.np.NPStringFog;

import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;

public final class ConnectionResultTask extends ConnectionTask {
    public final IBinder binder;
    public final com.google.android.gms.common.internal.a_2 client;

    public ConnectionResultTask(com.google.android.gms.common.internal.a_2 client, int statusCode, IBinder binder, Bundle bundle) {
        super(client, statusCode, bundle);
        this.client = client;
        this.binder = binder;
    }

    @Override
    public final void deliverFailure(ConnectionResult result) {
        // With no listener object in client.o, the failure is not reported anywhere.
        if (this.client.o != null) {
            ((ConnectionFailedListener) this.client.o.listener).onConnectionFailed(result);
        }

        System.currentTimeMillis();
    }

    @Override
    public final boolean deliverSuccess() {
        String logTag = NPStringFog.decode("");
        try {
            // A null binder throws NullPointerException here, because only RemoteException is
            // caught below.
            Preconditions.checkNotNull(this.binder);
            String DESCRIPTOR = this.binder.getInterfaceDescriptor();
            // A binder for a different interface is rejected, and both descriptors are logged.
            if (!this.client.r().equals(DESCRIPTOR)) {
                String expectedDesc = this.client.r();
                String prefix = NPStringFog.decode("");
                String msg = new StringBuilder(prefix).append(expectedDesc).append(NPStringFog.decode("")).append(DESCRIPTOR).toString();
                Log.w(logTag, msg);
                return false;
            }
        } catch (RemoteException ignored) {
            // A remote failure while reading the descriptor is logged and treated as a rejected
            // binder.
            String msg = NPStringFog.decode("");
            Log.w(logTag, msg);
            return false;
        }

        // A null interface from client.n returns false, and ClientHandler then reports code 8.
        IInterface iInterface = this.client.n(this.binder);
        if (iInterface != null) {
            // The interface is accepted if either w call, with 2 or with 3 as the second argument,
            // returns true. If both return false, nobody is notified.
            if (!com.google.android.gms.common.internal.a_2.w(this.client, 2, 4, iInterface) && !com.google.android.gms.common.internal.a_2.w(this.client, 3, 4, iInterface)) {
                return false;
            }

            // Success clears any earlier failure held in s, which a what 5 message would otherwise
            // report.
            this.client.s = null;
            if (this.client.n != null) {
                ((ConnectionListener) this.client.n.callbacks).onConnected();
            }

            return true;
        }

        return false;
    }
}
