/*
 * Runs its callable at most once and hands the outcome to future: a normal return goes to set, and
 * any thrown Throwable goes to setException.
 */
package app.codec2;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Runs a callable once for its future; holds the running thread, then {@link #DONE}. */
public final class Request extends AtomicReference<Runnable> implements Runnable {
    public static final MarkerRunnable PARKED = new MarkerRunnable();
    public static final MarkerRunnable DONE = new MarkerRunnable();
    public final TaskFuture future;
    public final Callable callable;

    public Request(TaskFuture future, Callable callable) {
        this.future = future;
        this.callable = callable;
    }

    @Override
    public final void run() {
        // Claims the run by swapping the current thread in for null; a second run, or one after
        // DONE, returns without calling the callable.
        if (!compareAndSet(null, Thread.currentThread())) {
            return;
        }
        // Whatever happens, the reference ends as DONE, so the finished thread is no longer held.
        try {
            future.set(callable.call());
        } catch (Throwable error) {
            future.setException(error);
        } finally {
            set(DONE);
        }
    }
}
