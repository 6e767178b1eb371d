package app.codec2;

import android.os.IBinder;

import app.binder.RemoteBinder;

/** Caller side of a remote barcode scanner: call 1 starts it, 2 closes it, 3 detects in a frame. */
public final class O9 extends RemoteBinder {
    public O9(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }
}
