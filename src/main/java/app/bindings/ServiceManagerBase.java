package app.bindings;

import android.content.ServiceConnection;
import android.os.HandlerThread;

/** Binds clients to services, sharing one binding per service; its work runs on one shared handler thread. */
public abstract class ServiceManagerBase {
    public static final Object lock = new Object();
    public static HandlerThread handlerThread;

    public abstract boolean bindService(ComponentKey key, ClientServiceConnection connection, String label);

    public abstract void unbindService(ComponentKey key, ServiceConnection connection);
}
