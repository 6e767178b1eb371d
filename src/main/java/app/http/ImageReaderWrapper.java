/*
 * Queues completion listeners under lock and drains them in order. drainQueue claims the flushing
 * flag, then polls one listener at a time under the lock and calls it outside the lock.
 */
package app.http;

import java.util.ArrayDeque;

/** The listeners waiting on a task: each is told once, when the task completes. */
public final class ImageReaderWrapper {
    /**
     * Never assigned here, so it must be set before enqueue or drainQueue; synchronizing on null
     * throws.
     */
    public Object lock;
    private ArrayDeque<OnCompleteListener> queue;
    private boolean flushing;

    public final void enqueue(OnCompleteListener listener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<>();
            }
            this.queue.add(listener);
        }
    }

    public final void drainQueue(Operation task) {
        synchronized (this.lock) {
            // Returns when nothing was ever enqueued, or when another caller is already draining.
            // That caller's loop picks up listeners added meanwhile.
            if (this.queue == null || this.flushing) {
                return;
            }
            this.flushing = true;
        }
        while (true) {
            OnCompleteListener listener;
            synchronized (this.lock) {
                listener = this.queue.poll();
                if (listener == null) {
                    this.flushing = false;
                    return;
                }
            }
            // Called outside the lock, so a listener that enqueues more does not block and its
            // addition is drained in the same loop.
            listener.onComplete(task);
        }
    }

    public final void dispatch(Operation task) {
        drainQueue(task);
    }
}
