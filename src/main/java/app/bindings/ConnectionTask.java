package app.bindings;

import android.os.Bundle;

import app.cache.ConnectionResult;

/**
 * A connection event for a client, delivered once on the client's handler: success or failure with a status code
 * and an optional bundle holding the resolution. After {@link #unregister} it is no longer delivered.
 */
public abstract class ConnectionTask {
    public final com.google.android.gms.common.internal.a_2 owner;
    public final int statusCode;
    public final Bundle resolution;
    public Boolean listener = Boolean.TRUE;
    public boolean delivered;

    public ConnectionTask(com.google.android.gms.common.internal.a_2 owner, int statusCode, Bundle resolution) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public abstract void deliverFailure(ConnectionResult result);

    public abstract boolean deliverSuccess();

    public final void unregister() {
        synchronized (this) {
            listener = null;
        }
    }
}
