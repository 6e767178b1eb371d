/*
 * Posts each event to a handler on the given looper and hands it to the listener there, unless
 * clear ran before the post was delivered.
 */
package app.camera2;

import android.os.Handler;
import android.os.Looper;

import app.signin.ResultCallback;

/** Holds a listener and hands it events on its looper, until cleared. */
public final class ListenerHolder {
    private final Handler handler;
    private volatile Object listener;

    public ListenerHolder(Object listener, Looper looper) {
        this.listener = listener;
        this.handler = new Handler(looper);
    }

    public void notifyListener(ResultCallback notifier) {
        handler.post(() -> {
            // The volatile field is read when the post runs, so an event queued before clear is
            // dropped.
            Object current = listener;
            if (current != null) {
                notifier.onComplete(current);
            }
        });
    }

    public void clear() {
        listener = null;
    }
}
