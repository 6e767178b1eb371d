package app.coroutines;

import app.dispatch.DispatchedTask;

/** Runs dispatched tasks; tells whether a task must yield its thread to it. */
public interface Scheduler {
    boolean tryDispatch(DispatchedTask task);

    void dispatch(Runnable block);
}
