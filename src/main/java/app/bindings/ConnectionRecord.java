/*
 * Keeps one bind to a service component and passes its ServiceConnection callbacks to each client
 * connection registered in connections. bind sets state 3 and posts a delayed message (what 1,
 * object key) on the manager's handler. Either callback removes that message, stores or clears the
 * binder, and forwards the event before it sets the new state. Both callbacks run while holding
 * manager.connections.
 */
package app.bindings;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * One shared binding to the service that [key] names, on behalf of its client [connections]. States: 1 connected,
 * 2 disconnected, 3 binding.
 */
public final class ConnectionRecord implements ServiceConnection {
    public final ConnectionManager manager;
    public final ComponentKey key;
    public final HashMap<ServiceConnection, ServiceConnection> connections = new HashMap<>();
    /**
     * A new record starts as disconnected (2) until bind is called.
     */
    public int state = 2;
    public boolean bound;
    public IBinder binder;
    public ComponentName componentName;

    public ConnectionRecord(ConnectionManager manager, ComponentKey key) {
        this.manager = manager;
        this.key = key;
    }

    public void bind(String label, Executor executor) {
        state = 3;
        Context context = manager.context;
        bound = manager.stats.bindService(context, label, key.createIntent(context), this,
                Context.BIND_AUTO_CREATE, executor);
        if (bound) {
            // If no callback arrives within maxBindWait, the manager's handler receives message 1
            // for this key. A connect or disconnect callback removes it first.
            manager.handler.sendMessageDelayed(manager.handler.obtainMessage(1, key), manager.maxBindWait);
        } else {
            // A failed bind goes back to state 2 and is still passed to unbindService.
            state = 2;
            manager.stats.unbindService(context, this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (manager.connections) {
            manager.handler.removeMessages(1, key);
            binder = service;
            componentName = name;
            for (ServiceConnection connection : connections.values()) {
                connection.onServiceConnected(name, service);
            }
            // The state becomes 1 only after every client connection has been told, all under the
            // same lock.
            state = 1;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (manager.connections) {
            manager.handler.removeMessages(1, key);
            binder = null;
            // componentName keeps the last name even after a disconnect; only binder is cleared.
            componentName = name;
            for (ServiceConnection connection : connections.values()) {
                connection.onServiceDisconnected(name);
            }
            state = 2;
        }
    }
}
