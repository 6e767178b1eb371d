package app.codec2;

import android.os.IBinder;

import app.binder.RemoteBinder;

/** Caller side of the scanner creator: call 1 makes a scanner for a context and options. */
public final class P9 extends RemoteBinder implements R9 {
    public P9(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }
}
