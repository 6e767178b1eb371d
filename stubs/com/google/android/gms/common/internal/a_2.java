// Stand-in for Play services' base client under its shrunk name (outside code; its fields and methods carry shrunk
// names too): a client of one service API that binds to the service, asks its broker for the API's binder and tracks
// the connection. States (m): 1 disconnected, 2 binding, 3 binding locally, 4 connected, 5 disconnecting.
// e: the handler of connection events (ClientHandler); f: lock of the state; g: lock of the broker (h);
// i: the connection's progress callbacks; n, o: the connection and failure listeners; s: the last error;
// t: a local binding gave no binder; u: the broker's connect response; v: the connection count, which marks
// the events of older connections.
// Subclasses give n(binder) (the API's interface), r() (its descriptor), s() (the bind action), i() (the least
// service version), o() (the API's features) and t() (whether the API reports telemetry).
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;

import app.api.ApiClient;
import app.api.ConnectionFailedListener;
import app.api.ConnectionListener;
import app.bindings.AccountAccess;
import app.bindings.AccountService;
import app.bindings.ClientHandler;
import app.bindings.ClientRecord;
import app.bindings.ClientServiceConnection;
import app.bindings.ComponentKey;
import app.bindings.ConnectResponse;
import app.bindings.ConnectionResultTask;
import app.bindings.GetServiceRequest;
import app.bindings.ServiceProxy;
import app.cache.ConnectionResult;
import app.cache.Feature;
import app.signin.ResultCallback;

import com.google.android.gms.common.api.Scope;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import model.ConnectionArgs;

public abstract class a_2 implements ApiClient {
    private static final String TAG = "BaseClient";

    /** Told whether binding to the service worked; on success the client asks the broker for its API. */
    public interface ProgressCallbacks {
        void e(ConnectionResult result);
    }

    /** Holds the connection listener. */
    public static final class Callbacks {
        public final Object callbacks;

        Callbacks(Object callbacks) {
            this.callbacks = callbacks;
        }
    }

    /** Holds the failure listener. */
    public static final class FailureListener {
        public final Object listener;

        FailureListener(Object listener) {
            this.listener = listener;
        }
    }

    public final Context context;
    public final int serviceId;
    public final ConnectionArgs settings;
    public final ClientHandler e;
    public final Object f = new Object();
    public final Object g = new Object();
    public ServiceProxy h;
    public ProgressCallbacks i;
    public int m = 1;
    public final Callbacks n;
    public final FailureListener o;
    public ConnectionResult s;
    public boolean t;
    public ConnectResponse u;
    public final AtomicInteger v = new AtomicInteger();
    private IInterface service;
    private ClientServiceConnection connection;

    protected a_2(Context context, Looper looper, int serviceId, ConnectionArgs settings, Object callbacks,
            Object failureListener) {
        this.context = context;
        this.serviceId = serviceId;
        this.settings = settings;
        this.e = new ClientHandler(this, looper);
        this.n = callbacks == null ? null : new Callbacks(callbacks);
        this.o = failureListener == null ? null : new FailureListener(failureListener);
    }

    public a_2(Context context, Looper looper, int serviceId, ConnectionArgs settings, ConnectionListener callbacks,
            ConnectionFailedListener failureListener) {
        this(context, looper, serviceId, settings, (Object) callbacks, (Object) failureListener);
    }

    public a_2(Context context, Looper looper, int serviceId, ConnectionArgs settings, ResultCallback callbacks,
            ResultCallback failureListener) {
        this(context, looper, serviceId, settings, (Object) callbacks, (Object) failureListener);
    }

    public abstract IInterface n(IBinder binder);

    public abstract String r();

    public abstract String s();

    public int i() {
        return 12451000;
    }

    public Feature[] o() {
        return new Feature[0];
    }

    public boolean t() {
        return false;
    }

    /** Whether the broker's answer carries telemetry settings for this client. */
    public final boolean v() {
        return t();
    }

    /** Connecting (binding, or waiting for the broker). */
    public final boolean d() {
        synchronized (f) {
            return m == 2 || m == 3;
        }
    }

    /** Connected. */
    public final boolean h() {
        synchronized (f) {
            return m == 4;
        }
    }

    /** Called after the connection was lost. */
    public void u() {
    }

    @Override
    public boolean isConnected() {
        return h();
    }

    @Override
    public boolean isConnecting() {
        return d();
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    /** Connects, reporting to the connection and failure listeners. */
    public void connect() {
        connect(result -> {
            if (result.errorCode == 0) {
                getRemoteService(null, settings == null ? null : settings.scopes);
            } else if (o != null) {
                ((ConnectionFailedListener) o.listener).onConnectionFailed(result);
            }
        });
    }

    @Override
    public void connect(ProgressCallbacks callbacks) {
        this.i = callbacks;
        x(2, null);
    }

    @Override
    public void disconnect(String reason) {
        v.incrementAndGet();
        x(1, null);
    }

    /** Moves to a state: binding starts a binding, disconnected ends it. */
    public final void x(int state, IInterface service) {
        synchronized (f) {
            m = state;
            this.service = service;
            if (state == 1) {
                unbind();
            } else if (state == 2 || state == 3) {
                bind();
            }
        }
    }

    /** Moves from {@code expected} to {@code next}; false if the client is in another state. */
    public static boolean w(a_2 client, int expected, int next, IInterface service) {
        synchronized (client.f) {
            if (client.m != expected) {
                return false;
            }
            client.x(next, service);
            return true;
        }
    }

    private void bind() {
        unbind();
        connection = new ClientServiceConnection(this, v.get());
        ComponentKey key = new ComponentKey(s(), false);
        if (!context.bindService(key.createIntent(context), connection, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "Unable to bind to " + key);
            e.sendMessage(e.obtainMessage(3, v.get(), 16, null));
        }
    }

    private void unbind() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        synchronized (g) {
            h = null;
        }
    }

    /** Asks the broker for this client's API, for the given account and scopes; the answer comes to ClientRecord. */
    @Override
    public final void getRemoteService(AccountService accessor, Set<Scope> scopes) {
        if (accessor == null && settings != null && settings.account != null) {
            accessor = new AccountAccess(settings.account);
        }
        GetServiceRequest request = new GetServiceRequest(6, serviceId, i(), context.getPackageName(),
                accessor == null ? null : accessor.asBinder(),
                scopes == null ? null : scopes.toArray(new Scope[0]), new Bundle(),
                settings == null ? null : settings.account, o(), o(), false, 0, false, null);
        try {
            synchronized (g) {
                if (h == null) {
                    Log.w(TAG, "Not bound to the service broker");
                    return;
                }
                h.sendCallback(new ClientRecord(this, v.get()), request);
            }
        } catch (Exception failure) {
            Log.w(TAG, "Asking the service broker failed", failure);
            if (failure instanceof DeadObjectException) {
                e.sendMessage(e.obtainMessage(6, v.get(), 3));
            } else {
                e.sendMessage(e.obtainMessage(1, v.get(), -1, new ConnectionResultTask(this, 8, null, null)));
            }
        }
    }

    /** The API's interface while connected; a lost connection throws DeadObjectException, undeclared. */
    public final IInterface q() {
        synchronized (f) {
            if (m == 5) {
                throw app.binder.RemoteBinder.<RuntimeException>sneakyThrow(new DeadObjectException());
            }
            if (m != 4) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            }
            return service;
        }
    }
}
