/*
 * Routes connection messages for the a_2 object in client on a looper, choosing the work by
 * msg.what. ClientServiceConnection posts what 4, 5, 6 and 7, and ServiceCallbackStub posts what 1
 * with a ConnectionResultTask. Each message carries in arg1 a value checked against
 * client.v.get(). When they differ, the message is stale, so only any task it carries is
 * unregistered. Failures reach client.i.e as a ConnectionResult. Tasks of what 1, 2 and 7 are
 * delivered, marked delivered and then unregistered.
 */
package app.bindings;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.cache.ConnectionResult;

import com.quaronia.eqnqt.np.NPStringFog;

import app.api.ConnectionListener;
import app.binder.LooperHandler;

public final class ClientHandler extends LooperHandler {
    public final com.google.android.gms.common.internal.a_2 client;

    public ClientHandler(com.google.android.gms.common.internal.a_2 cl, Looper looper) {
        super(looper);
        this.client = cl;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Stale message: arg1 no longer equals client.v's current value. Only the task-bearing
        // kinds are cleaned up, and any other what is dropped without action.
        if (this.client.v.get() != msg.arg1) {
            int i = msg.what;
            if (i == 2 || i == 1 || i == 7) {
                ConnectionTask task = (ConnectionTask) msg.obj;
                task.unregister();
            }

        } else {
            // While client.d() returns false, what 1, 7, 4 and 5 go no further than unregistering
            // msg.obj as a task.
            if ((msg.what == 1 || msg.what == 7 || msg.what == 4 || msg.what == 5) && !this.client.d()) {
                ConnectionTask task = (ConnectionTask) msg.obj;
                task.unregister();
                return;
            }

            if (msg.what == 4) {
                // arg2 is the error code. ClientServiceConnection sends 16 here for a null binder,
                // so s becomes ConnectionResult(16), and client.i.e receives it unless the branch
                // below returns first.
                this.client.s = new ConnectionResult(msg.arg2);
                com.google.android.gms.common.internal.a_2 connector = this.client;
                boolean eligible = false;
                if (!connector.t && !TextUtils.isEmpty(connector.r()) && !TextUtils.isEmpty((CharSequence) null)) {
                    try {
                        Class.forName(connector.r());
                        eligible = true;
                    } catch (ClassNotFoundException ignored) {
                    }
                }

                if (eligible && !this.client.t) {
                    this.client.x(3, null);
                    return;
                }

                // A null s falls back to code 8, the same code used below when a status of 0 fails
                // in deliverSuccess.
                ConnectionResult error = this.client.s;
                if (error == null) {
                    error = new ConnectionResult(8);
                }

                this.client.i.e(error);
                System.currentTimeMillis();
                return;
            }

            // what 5 reuses whatever result is already in s. ClientServiceConnection sends it
            // after setting client.t when client.m was 3.
            if (msg.what == 5) {
                ConnectionResult error = this.client.s;
                if (error == null) {
                    error = new ConnectionResult(8);
                }

                this.client.i.e(error);
                System.currentTimeMillis();
                return;
            }

            if (msg.what == 3) {
                // obj is optional: anything other than a PendingIntent, including null, gives a
                // result without one.
                PendingIntent pendingResult = msg.obj instanceof PendingIntent ? (PendingIntent) msg.obj : null;
                ConnectionResult error = new ConnectionResult(msg.arg2, pendingResult);
                this.client.i.e(error);
                System.currentTimeMillis();
                return;
            }

            if (msg.what == 6) {
                // Suspension order: client.x(5) first, then the cause from arg2 goes to the
                // listener if client.n is set. onServiceDisconnected sends 1 as that cause. Only
                // after that do client.u() and the static w(client, 5, 1, null) run.
                this.client.x(5, null);
                if (this.client.n != null) {
                    int cause = msg.arg2;
                    ((ConnectionListener) this.client.n.callbacks).onConnectionSuspended(cause);
                }

                this.client.u();
                com.google.android.gms.common.internal.a_2.w(this.client, 5, 1, null);
                return;
            }

            // what 2 is delivered only while client.h() is true.
            if (msg.what == 2 && !this.client.h()) {
                ConnectionTask task = (ConnectionTask) msg.obj;
                task.unregister();
                return;
            }

            if (msg.what == 2 || msg.what == 1 || msg.what == 7) {
                ConnectionTask task = (ConnectionTask) msg.obj;
                String prefix = NPStringFog.decode("");
                Boolean listenerSafe;
                // listener and delivered are guarded by the task's own monitor. listener is copied
                // out so the delivery below runs outside the lock.
                synchronized (task) {
                    listenerSafe = task.listener;
                    // A task that arrives here a second time is only logged, and delivery still
                    // goes ahead.
                    if (task.delivered) {
                        String tag = NPStringFog.decode("");
                        String suffix = NPStringFog.decode("");
                        Log.w(tag, new StringBuilder(prefix).append(task).append(suffix).toString());
                    }
                }

                // A null listener skips delivery, but the task is still marked delivered and
                // unregistered.
                if (listenerSafe != null) {
                    com.google.android.gms.common.internal.a_2 owner = task.owner;
                    // Status 0 takes the success path. If deliverSuccess returns false (wrong
                    // descriptor, remote error or no interface), client.x(1) runs and listeners
                    // get code 8.
                    if (task.statusCode == 0) {
                        if (!task.deliverSuccess()) {
                            owner.x(1, null);
                            PendingIntent pendingResult = null;
                            ConnectionResult error = new ConnectionResult(8, pendingResult);
                            task.deliverFailure(error);
                        }
                    } else {
                        // Any nonzero status becomes a failure with that code, plus a
                        // PendingIntent read from the resolution Bundle when one was sent. For
                        // example, status 4 with no Bundle gives ConnectionResult(4, null).
                        owner.x(1, null);
                        PendingIntent rawBundle = null;
                        if (task.resolution != null) {
                            String key = NPStringFog.decode("");
                            rawBundle = (PendingIntent) task.resolution.getParcelable(key);
                        }
                        ConnectionResult error = new ConnectionResult(task.statusCode, rawBundle);
                        task.deliverFailure(error);
                    }
                }

                synchronized (task) {
                    // Set only after delivery, so a repeat of the same task triggers the warning
                    // above.
                    task.delivered = true;
                }

                task.unregister();
                return;
            }

            int i = msg.what;
            // Any other what is unexpected. Log.wtf gets a new Exception so the call stack is
            // recorded.
            String fmt = kotlin.collections.unsigned.a_2.l(i, NPStringFog.decode(""));
            Exception e = new Exception();
            Log.wtf(NPStringFog.decode(""), fmt, e);
        }
    }
}
