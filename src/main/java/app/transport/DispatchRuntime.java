package app.transport;

import android.content.Context;

import app.backend.Destination;
import sync.GuardedStore;

/**
 * The log transport: events sent through its senders wait in {@link #store}, by backend. The upload to the log
 * backend (a server of the library's maker) isn't rebuilt.
 */
public final class DispatchRuntime {
    public static DispatchRuntime instance;
    public final Context context;
    public final GuardedStore store = new GuardedStore();

    public DispatchRuntime(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        synchronized (DispatchRuntime.class) {
            if (instance == null) {
                instance = new DispatchRuntime(context.getApplicationContext());
            }
        }
    }

    public static DispatchRuntime getInstance() {
        DispatchRuntime runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException();
        }
        return runtime;
    }

    public final SenderFactory newFactory(Destination destination) {
        return new SenderFactory(this, destination);
    }
}
