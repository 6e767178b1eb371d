package app.camera2;

import android.os.IBinder;

import app.binder.RemoteBinder;

/** Caller side of the binder interface that {@link ResponseClient} connects to. */
public final class ServiceProxy extends RemoteBinder {
    public ServiceProxy(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }
}
