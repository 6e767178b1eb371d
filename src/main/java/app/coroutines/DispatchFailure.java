package app.coroutines;

import app.dispatch.DispatchedTask;

/** A scheduler failed while deciding where a dispatched task runs. */
public final class DispatchFailure extends RuntimeException {
    public DispatchFailure(Throwable cause, Scheduler scheduler, DispatchedTask task) {
        super("Dispatcher " + scheduler + " threw an exception, context = " + task, cause);
    }
}
