/*
 * One shared instance binds a ServiceConnection through the given Context and unbinds it again.
 * Unbinding swallows the exceptions raised for a connection that is not bound.
 */
package app.stats;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/** Binds and unbinds services for the clients. */
public final class ConnectionStats {
    private static final ConnectionStats instance = new ConnectionStats();

    public static ConnectionStats getInstance() {
        return instance;
    }

    public boolean bindService(Context context, String caller, Intent intent, ServiceConnection connection, int flags,
            Executor executor) {
        // With an executor, the overload that takes an Executor is used; without one, the older
        // overload is used, with the same flags.
        if (executor != null) {
            return context.bindService(intent, flags, executor, connection);
        }
        return context.bindService(intent, connection, flags);
    }

    public void unbindService(Context context, ServiceConnection connection) {
        // Unbinding a connection that was never bound, or is already unbound, throws; catching
        // that makes repeated calls return quietly.
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException e) {
            // not bound (any more)
        }
    }
}
