/*
 * Every entry point runs on the manager's handler thread, which checkSameLooper enforces. run
 * either executes a call or queues it and connects, and onConnected drains the queue through
 * processQueue. Timers are handler messages keyed by the ClientKey or an AdIdService: 12 for idle,
 * 9 and 11 after a suspension, 15 and 16 for feature waits. lastError remembers the last failure
 * so a resolvable one can be re-reported instead of reconnecting.
 */
package app.signin;

import android.os.DeadObjectException;
import android.os.Handler;
import android.os.RemoteException;

import app.api.ApiClient;
import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;
import app.api.UnsupportedCallException;
import app.auth.MediaSourceProvider;
import app.bindings.Preconditions;
import app.cache.ConnectionResult;
import app.cache.Feature;
import app.client.ClientBase;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The connection of one API client, run on the connection manager's handler: it connects the client, queues the
 * calls made meanwhile and runs them once connected; calls that need a feature the service lacks wait for it or
 * fail; a failed connection fails the queued calls, a lost one is resumed.
 */
public final class ServiceConstants implements ResultCallback, ConnectionListener, ConnectionFailedListener {
    public final ApiConnectionManager manager;
    public final ClientKey key;
    public final int instanceId;
    public final ApiClient apiClient;
    public final LinkedList<LocationCallback> queue = new LinkedList<>();
    public final ArrayList<AdIdService> featureRequests = new ArrayList<>();
    public final HashMap<Object, Object> registrations = new HashMap<>();
    public final PendingCallTracker tracker = new PendingCallTracker();
    public ConnectionResult lastError;
    public boolean resuming;
    public int timedCallCount;

    public ServiceConstants(ApiConnectionManager manager, ClientBase api) {
        this.manager = manager;
        this.key = api.key;
        this.instanceId = api.instanceId;
        this.apiClient = api.buildClient(manager.handler.getLooper(), this);
    }

    public void connect() {
        Preconditions.checkSameLooper(manager.handler);
        // Doing nothing while connected or connecting keeps repeated run calls from starting a
        // second connect.
        if (apiClient.isConnected() || apiClient.isConnecting()) {
            return;
        }
        try {
            apiClient.connect(new MediaSourceProvider(manager, apiClient, key));
        } catch (SecurityException e) {
            // A SecurityException counts as a failure with code 10, and onResult fails every
            // queued call with that exception.
            onResult(new ConnectionResult(10), e);
        }
    }

    /** Runs a call now if connected, else queues it and connects. */
    public void run(LocationCallback call) {
        Preconditions.checkSameLooper(manager.handler);
        if (apiClient.isConnected()) {
            if (runNow(call)) {
                refreshIdleTimeout();
            } else {
                queue.add(call);
            }
            return;
        }
        queue.add(call);
        // A remembered error with a resolution is replayed rather than reconnecting, so the new
        // call goes to handleError with the rest of the queue.
        if (lastError != null && lastError.resolution != null) {
            onResult(lastError, null);
        } else {
            connect();
        }
    }

    /** Runs a call; false if it waits for a feature. */
    private boolean runNow(LocationCallback call) {
        Feature missing = missingFeature(call.getRequiredFeatures(this));
        if (missing == null) {
            try {
                call.track(tracker, apiClient.requiresSignIn());
                call.run(this);
            } catch (DeadObjectException e) {
                // A dead binder is handled as a suspension: the resume timers start and the client
                // disconnects. The call still counts as handled and isn't retried.
                onConnectionSuspended(1);
                apiClient.disconnect("DeadObjectException thrown while running the call");
            } catch (RemoteException e) {
                call.fail(LocationCallback.statusOf(e));
            }
            return true;
        }
        if (!call.shouldAutoResolve(this)) {
            call.failWith(new UnsupportedCallException(missing));
            return true;
        }
        AdIdService request = new AdIdService(key, missing);
        // Calls needing the same feature on the same key share one request, since AdIdService
        // equality compares both. The first wait arms a 120 s message 16, and every call re-arms
        // the 5 s message 15.
        int index = featureRequests.indexOf(request);
        Handler handler = manager.handler;
        if (index >= 0) {
            request = featureRequests.get(index);
            handler.removeMessages(15, request);
        } else {
            featureRequests.add(request);
            handler.sendMessageDelayed(handler.obtainMessage(16, request), 120000L);
        }
        handler.sendMessageDelayed(handler.obtainMessage(15, request), 5000L);
        return false;
    }

    /** The first required feature that the connected service doesn't offer in that version or a newer one. */
    private Feature missingFeature(Feature[] required) {
        // No required features, a client that isn't an a_2, or no offered list all mean nothing is
        // missing.
        if (required == null || required.length == 0 || !(apiClient instanceof a_2)) {
            return null;
        }
        a_2 client = (a_2) apiClient;
        Feature[] offered = client.u == null ? null : client.u.features;
        if (offered == null) {
            return null;
        }
        for (Feature feature : required) {
            boolean found = false;
            for (Feature available : offered) {
                // A name match with an equal or newer version satisfies the need; e.g. version 3
                // is met by 3 or 4 but not by 2.
                if (available.name.equals(feature.name) && available.version >= feature.version) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return feature;
            }
        }
        return null;
    }

    /** Runs the queued calls while connected. */
    public void processQueue() {
        // A copy is walked so queue.remove can't break the loop. The loop stops once the client
        // disconnects, for example after a dead binder, and leaves the rest queued.
        for (LocationCallback call : new ArrayList<>(queue)) {
            if (!apiClient.isConnected()) {
                return;
            }
            if (runNow(call)) {
                queue.remove(call);
            }
        }
    }

    public void fail(Status status) {
        Preconditions.checkSameLooper(manager.handler);
        for (LocationCallback call : queue) {
            call.fail(status);
        }
        queue.clear();
    }

    /** Fails what is queued and ends the connection. */
    public void release() {
        Preconditions.checkSameLooper(manager.handler);
        fail(ApiConnectionManager.interruptedStatus);
        registrations.clear();
        if (apiClient.isConnected()) {
            apiClient.disconnect("Connection released");
        }
    }

    /** Closes the connection after a while without calls. */
    public void refreshIdleTimeout() {
        Handler handler = manager.handler;
        // Dropping the pending message 12 first makes each call push the timeout back by
        // reportIntervalMs instead of stacking timers.
        handler.removeMessages(12, key);
        handler.sendMessageDelayed(handler.obtainMessage(12, key), manager.reportIntervalMs);
    }

    @Override
    public void onConnected() {
        lastError = null;
        // After a suspension, reconnecting cancels the pending 5 s and 120 s resume messages.
        if (resuming) {
            manager.handler.removeMessages(11, key);
            manager.handler.removeMessages(9, key);
            resuming = false;
        }
        processQueue();
        refreshIdleTimeout();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        lastError = null;
        resuming = true;
        Handler handler = manager.handler;
        handler.sendMessageDelayed(handler.obtainMessage(9, key), 5000L);
        handler.sendMessageDelayed(handler.obtainMessage(11, key), 120000L);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        onResult(result, null);
    }

    /** The connection failed: the queued calls fail, unless the error can be resolved by the user. */
    @Override
    public void onResult(ConnectionResult result, Exception cause) {
        lastError = result;
        // lastError is kept in every case, and with a cause the whole queue fails with it. Without
        // one, an empty queue means there is no one to tell.
        if (cause != null) {
            for (LocationCallback call : queue) {
                call.failWith(cause);
            }
            queue.clear();
            return;
        }
        if (queue.isEmpty()) {
            return;
        }
        manager.handleError(result, instanceId);
    }
}
