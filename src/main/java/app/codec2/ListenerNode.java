package app.codec2;

import java.util.concurrent.Executor;

/** A listener of a future and the executor it runs on, in a stack of listeners. */
public final class ListenerNode {
    /** Stands at the top of the stack once the future is done: no listener is added after it. */
    public static final ListenerNode TOMBSTONE = new ListenerNode(null, null);
    public final Runnable task;
    public final Executor executor;
    public ListenerNode next;

    public ListenerNode(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
