package app.codec2;

import android.os.IBinder;

import app.binder.RemoteBinder;

/** Caller side of a session that {@link CallbackProxy#attach} opened. */
public final class BindSession extends RemoteBinder {
    public BindSession(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }
}
