package app.binder;

import android.os.Handler;
import android.os.Looper;

/** A handler on a given looper, handling its messages itself or through a callback. */
public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }
}
