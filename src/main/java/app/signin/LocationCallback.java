package app.signin;

import android.os.RemoteException;

import app.cache.Feature;

import com.google.android.gms.common.api.Status;

/** A call queued on an API's connection: run once connected, or failed with a status or an exception. */
public abstract class LocationCallback {
    public final int type;

    public LocationCallback(int type) {
        this.type = type;
    }

    public abstract boolean shouldAutoResolve(ServiceConstants connection);

    public abstract Feature[] getRequiredFeatures(ServiceConstants connection);

    public abstract void fail(Status status);

    public abstract void failWith(Exception exception);

    public abstract void run(ServiceConstants connection) throws RemoteException;

    public abstract void track(PendingCallTracker tracker, boolean enabled);

    public static Status statusOf(RemoteException e) {
        return new Status(19, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage(), null, null);
    }
}
