/*
 * Holds one outcome that is set once, guarded by the object's own lock, and then runs the
 * listeners waiting on it. set, setException and cancel all go through complete, so only the first
 * of them wins; it stores the value, wakes blocked getters with notifyAll, then swaps the listener
 * stack for the tombstone and runs each listener it took. get waits on the same monitor until
 * value is non-null, and result turns the stored value into a return or a throw. addListener
 * pushes onto the stack by compare-and-set, or runs the listener at once when the tombstone is
 * already on top.
 */
package app.codec2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A future set once: its {@link #value} is the result, a {@link ConnectionState} (failed) or a {@link ResultListener}
 * (cancelled). Its listeners are a stack that a {@link ListenerNode#TOMBSTONE} closes when it is done.
 */
public abstract class ContentMetadata implements ListenableTask {
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();
    public volatile Object value;
    public volatile ListenerNode listeners;

    public String pendingToString() {
        return null;
    }

    /**
     * Does nothing here; cancel(true) calls it only after a cancel that won, so a subclass can
     * override it to stop the running work.
     */
    public void interruptTask() {
    }

    @Override
    public final boolean isDone() {
        return value != null;
    }

    @Override
    public final boolean isCancelled() {
        return value instanceof ResultListener;
    }

    @Override
    public final boolean cancel(boolean interrupt) {
        // Only the first completion wins; a cancel after the future is done returns false and does
        // not interrupt.
        if (!complete(new ResultListener(interrupt))) {
            return false;
        }
        if (interrupt) {
            interruptTask();
        }
        return true;
    }

    public final boolean set(Object result) {
        // A null result is stored as the NULL marker, because a null value means the future is not
        // done yet.
        return complete(result == null ? NULL : result);
    }

    public final boolean setException(Throwable error) {
        return complete(new ConnectionState(error));
    }

    final boolean complete(Object result) {
        // The check and the store happen under the lock that get waits on, so two completions
        // cannot both pass, and notifyAll wakes each waiter only after value is set.
        synchronized (this) {
            if (value != null) {
                return false;
            }
            value = result;
            notifyAll();
        }
        ListenerNode head;
        // Swapping in the tombstone takes the whole stack and closes it: an addListener that loses
        // the race then sees the tombstone and runs its listener itself, so each listener runs
        // once. The loop retries when a concurrent push changed the head.
        do {
            head = listeners;
        } while (!ATOMIC_HELPER.casListeners(this, head, ListenerNode.TOMBSTONE));
        // Walks the taken stack from its top, so the listener added last runs first.
        for (ListenerNode node = head; node != null; node = node.next) {
            executeListener(node.task, node.executor);
        }
        return true;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        ListenerNode head = listeners;
        // Once the tombstone is on top, the listener is not stored but run directly on its
        // executor.
        if (head != ListenerNode.TOMBSTONE) {
            ListenerNode node = new ListenerNode(listener, executor);
            do {
                // On a failed compare-and-set the head is reread and the push retried, unless the
                // future has meanwhile closed the stack.
                node.next = head;
                if (ATOMIC_HELPER.casListeners(this, head, node)) {
                    return;
                }
                head = listeners;
            } while (head != ListenerNode.TOMBSTONE);
        }
        executeListener(listener, executor);
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (value == null) {
                wait();
            }
        }
        return result();
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The deadline is fixed once, so early wakeups only shorten what is left; e.g. a 2 s
        // timeout after 0.5 s of waiting leaves 1.5 s for the next timedWait.
        long end = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                long left = end - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return result();
    }

    final Object result() throws ExecutionException {
        // Read once into a local so every check below sees the same value.
        Object done = value;
        if (done instanceof ResultListener) {
            throw new CancellationException();
        }
        if (done instanceof ConnectionState) {
            throw new ExecutionException(((ConnectionState) done).error);
        }
        // Turns the NULL marker back into the null that set was given.
        return done == NULL ? null : done;
    }

    public static void executeListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    static final Object NULL = new Object();

    /** Swaps a future's listener stack atomically. */
    public static final class AtomicHelper {
        /**
         * The updater finds the field by the name "listeners"; that field must stay volatile and
         * keep that name, or creating the updater throws when the class loads.
         */
        static final AtomicReferenceFieldUpdater<ContentMetadata, ListenerNode> LISTENERS =
                AtomicReferenceFieldUpdater.newUpdater(ContentMetadata.class, ListenerNode.class, "listeners");

        public final boolean casListeners(ContentMetadata future, ListenerNode expect, ListenerNode update) {
            return LISTENERS.compareAndSet(future, expect, update);
        }
    }
}
