/*
 * Turns Android ServiceConnection callbacks into messages on the client's handler client.e instead
 * of doing the work on the calling thread. A connected binder is stored as a ServiceProxy under
 * client.g and followed by what 7. A null binder becomes what 4 or 5. A disconnection clears the
 * proxy and posts what 6.
 */
package app.bindings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ClientServiceConnection implements ServiceConnection {
    public final int callbackId;
    public final com.google.android.gms.common.internal.a_2 client;

    public ClientServiceConnection(com.google.android.gms.common.internal.a_2 target, int id) {
        this.client = target;
        this.callbackId = id;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder counts as a failed bind. The reply kind depends on client.m, read under
        // client.f.
        if (service == null) {
            com.google.android.gms.common.internal.a_2 cl = this.client;
            int resultWhat;
            synchronized (cl.f) {
                resultWhat = cl.m;
            }

            // If m is 3, client.t is set and what 5 is sent, so ClientHandler reports the result
            // already in s. Otherwise what 4 is sent with code 16 in arg2.
            if (resultWhat == 3) {
                this.client.t = true;
                resultWhat = 5;
            } else {
                resultWhat = 4;
            }

            Handler h = this.client.e;
            // arg1 is the current client.v value, so the message is not stale unless v changes
            // before it is handled.
            h.sendMessage(h.obtainMessage(resultWhat, this.client.v.get(), 16));
        } else {
            synchronized (this.client.g) {
                com.google.android.gms.common.internal.a_2 connector = this.client;
                IBinder bInst = service;
                String inter = NPStringFog.decode("");
                IInterface theirIInterface = bInst.queryLocalInterface(inter);
                // A same-process binder that already is a ServiceProxy is reused. Otherwise the
                // binder is wrapped in a new one.
                if (theirIInterface != null && theirIInterface instanceof ServiceProxy) {
                    connector.h = (ServiceProxy) theirIInterface;
                } else {
                    connector.h = new ServiceProxy(bInst);
                }
            }

            com.google.android.gms.common.internal.a_2 connector = this.client;
            int callbackId0 = this.callbackId;
            ConnectTask task = new ConnectTask(connector, 0);
            Handler h = connector.e;
            // callbackId goes in arg1, so if client.v has moved on by handling time, ClientHandler
            // unregisters this task instead of delivering it.
            h.sendMessage(h.obtainMessage(7, callbackId0, -1, task));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (client.g) {
            // Cleared under client.g, the same lock that guards the assignment in
            // onServiceConnected.
            client.h = null;
        }

        Handler h = this.client.e;
        // ClientHandler passes arg2, here 1, to onConnectionSuspended.
        h.sendMessage(h.obtainMessage(6, this.callbackId, 1));
    }
}
