/*
 * Manages one service binding and the requests sent over it, as a state machine in state. State 0
 * binds on the first enqueue and moves to 1. enqueue then keeps queuing in 1, queues and schedules
 * a worker in 2, and refuses requests in 3 or 4. unbindIfIdle moves 2 to 3 once nothing is queued
 * or awaiting a reply, and failAll moves any bound state to 4, failing every request. Replies come
 * back through messenger to ConnectionHandler kind 0, which locks this object, so all mutating
 * methods are synchronized on it.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import errors.ServiceException;
import app.binder.FrameRecorder;
import app.codec2.TaskRunner;
import app.stats.ConnectionStats;
import app.binder.LooperHandler;
import android.os.RemoteException;

public final class ServiceClient implements ServiceConnection {
    /**
     * first is used as the Context to bind with and second as the ScheduledExecutorService that
     * runs workers and callbacks.
     */
    public final ResourceHolder owner;
    /**
     * Requests awaiting a reply, keyed by request code; the reply handler finds them by the
     * message's arg1.
     */
    public final SparseArray pendingByKey;
    /**
     * Bound to the main looper, so replies are handled on the main thread before any lock is
     * taken.
     */
    public final Messenger messenger = new Messenger(new LooperHandler(Looper.getMainLooper(), new ConnectionHandler(this, 0)));
    public int state = 0;
    public FrameRecorder backoffPolicy = null;
    /**
     * Requests queued for sending; only workers on the owner's executor take them off.
     */
    public final ArrayDeque pending = new ArrayDeque();

    public ServiceClient(ResourceHolder resourceHolder) {
        this.pendingByKey = new SparseArray();
        this.owner = resourceHolder;
    }

    public final synchronized void fail(String str) {
        failAll(str, null);
    }

    /**
     * Calling this in state 0 is a caller error and throws, because nothing has been bound.
     */
    public final synchronized void failAll(String str, SecurityException securityException) {
        String tag = NPStringFog.decode("");
        if (Log.isLoggable(tag, 3)) {
            Log.d(NPStringFog.decode(""), NPStringFog.decode("") + String.valueOf(str));
        }
        switch (this.state) {
            case 0:
                throw new IllegalStateException();
            // From state 1 or 2 it unbinds, then fails queued and in-flight requests alike with
            // one shared exception and empties both collections.
            case 1:
            case 2:
                if (Log.isLoggable(NPStringFog.decode(""), 2)) {
                    Log.v(NPStringFog.decode(""), NPStringFog.decode(""));
                }
                this.state = 4;
                ConnectionStats.getInstance().unbindService((Context) this.owner.first, this);
                ServiceException error = new ServiceException(str, securityException);
                Iterator it = this.pending.iterator();
                while (it.hasNext()) {
                    ((PendingRequest) it.next()).fail(error);
                }
                this.pending.clear();
                for (int i = 0; i < this.pendingByKey.size(); i++) {
                    ((PendingRequest) this.pendingByKey.valueAt(i)).fail(error);
                }
                this.pendingByKey.clear();
                return;
            // State 3 has already unbound, so it only moves to 4 without a second unbind.
            case 3:
                this.state = 4;
                return;
            case 4:
                return;
            default:
                return;
        }
    }

    public final synchronized void unbindIfIdle() {
        // Unbinds only from state 2 with both collections empty, for example after the reply
        // handler removes the last request.
        if (this.state == 2 && this.pending.isEmpty() && this.pendingByKey.size() == 0) {
            String tag = NPStringFog.decode("");
            if (Log.isLoggable(tag, 2)) {
                Log.v(NPStringFog.decode(""), NPStringFog.decode(""));
            }
            this.state = 3;
            ConnectionStats.getInstance().unbindService((Context) this.owner.first, this);
        }
    }

    public final synchronized boolean enqueue(PendingRequest pendingRequest) {
        switch (this.state) {
            case 0:
                // Added before binding starts, so the first request waits in the queue until the
                // connection is ready.
                this.pending.add(pendingRequest);
                if (this.state != 0) {
                    throw new IllegalStateException();
                }
                if (Log.isLoggable(NPStringFog.decode(""), 2)) {
                    Log.v(NPStringFog.decode(""), NPStringFog.decode(""));
                }
                this.state = 1;
                Intent intent = new Intent(NPStringFog.decode(""));
                intent.setPackage(NPStringFog.decode(""));
                try {
                    ConnectionStats stats = ConnectionStats.getInstance();
                    Context context = (Context) this.owner.first;
                    // A false return fails everything at once, including the request just added;
                    // true is still returned because that request was accepted and has now been
                    // failed.
                    if (!stats.bindService(context, context.getClass().getName(), intent, this, 1, null)) {
                        fail(NPStringFog.decode(""));
                        return true;
                    }
                } catch (SecurityException e) {
                    // A SecurityException from binding becomes the cause of the ServiceException
                    // given to each request.
                    failAll(NPStringFog.decode(""), e);
                    return true;
                }
                ((ScheduledExecutorService) this.owner.second).schedule(new QueueWorker(this, 1), 30, TimeUnit.SECONDS);
                return true;
            case 1:
                this.pending.add(pendingRequest);
                return true;
            case 2:
                this.pending.add(pendingRequest);
                ((ScheduledExecutorService) this.owner.second).execute(new QueueWorker(this, 0));
                return true;
            // States 3 and 4 refuse new requests by returning false, and the request is not
            // queued.
            default:
                return false;
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        String tag = NPStringFog.decode("");
        if (Log.isLoggable(tag, 2)) {
            Log.v(tag, NPStringFog.decode(""));
        }
        ((ScheduledExecutorService) this.owner.second).execute(new TaskRunner(6, this, iBinder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        String tag = NPStringFog.decode("");
        if (Log.isLoggable(tag, 2)) {
            Log.v(tag, NPStringFog.decode(""));
        }
        ((ScheduledExecutorService) this.owner.second).execute(new QueueWorker(this, 2));
    }
}
