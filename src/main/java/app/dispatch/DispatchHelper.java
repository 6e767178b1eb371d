package app.dispatch;

import app.coroutines.Scheduler;

/** Hands a worker of a dispatched task back to its scheduler. */
public final class DispatchHelper {
    public static void dispatch(Scheduler scheduler, DispatchedTask task, Runnable worker) {
        scheduler.dispatch(worker);
    }
}
