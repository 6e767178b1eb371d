/*
 * Future that runs a wrapped Request once and can interrupt the thread running it. run executes
 * the request on the caller's thread and then drops it. interruptTask interrupts the running
 * thread through compare-and-set steps on the request's state slot. task is volatile so that run,
 * interruptTask and pendingToString each read the latest reference.
 */
package app.codec2;

import app.camera.settings.Annotations;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.RunnableFuture;
import java.util.concurrent.locks.LockSupport;

public final class TaskFuture extends ContentMetadata implements RunnableFuture, ListenableTask {
    public volatile Request task;

    @Override
    public final String pendingToString() {
        Request request = this.task;
        if (request != null) {
            return Annotations.concat(NPStringFog.decode(""), request.toString(), NPStringFog.decode(""));
        }
        return super.pendingToString();
    }

    @Override
    public final void interruptTask() {
        Object obj = this.value;
        // Acts only when the stored value is a ResultListener whose wasInterrupted flag is set.
        if ((obj instanceof ResultListener) && ((ResultListener) obj).wasInterrupted) {
            Request request = this.task;
            if (request != null) {
                MarkerRunnable parked = Request.PARKED;
                MarkerRunnable done = Request.DONE;
                Runnable current = (Runnable) request.get();
                // Only a Thread held in the slot is interrupted; any other value is left alone.
                if (current instanceof Thread) {
                    BlockerRunnable blocker = new BlockerRunnable(request);
                    BlockerRunnable.setOwner(blocker, Thread.currentThread());
                    // The blocker is installed by compare-and-set, so the interrupt happens only
                    // if the slot still holds that same thread.
                    if (request.compareAndSet(current, blocker)) {
                        try {
                            Thread thread = (Thread) current;
                            thread.interrupt();
                        } finally {
                            // The slot becomes DONE in every case; if it held PARKED, that thread
                            // is unparked so it does not stay blocked.
                            if (((Runnable) request.getAndSet(done)) == parked) {
                                LockSupport.unpark((Thread) current);
                            }
                        }
                    }
                }
            }
        }
        // Cleared so the future stops referencing the request once it has been interrupted or
        // cancelled.
        this.task = null;
    }

    @Override
    public final void run() {
        Request request = this.task;
        if (request != null) {
            request.run();
        }
        // Cleared after the run, so the request runs at most once through this future.
        this.task = null;
    }
}
