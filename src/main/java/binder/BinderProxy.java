package binder;

import android.os.IBinder;

/** A {@link BinderInterface} of another process, reached through its binder. */
public final class BinderProxy implements BinderInterface {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
