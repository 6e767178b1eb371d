package app.dispatch;

import app.coroutines.Scheduler;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/** A queue of tasks run on a scheduler by a bounded number of workers (TaskRunner kind 5). */
public final class DispatchedTask {
    public static final AtomicIntegerFieldUpdater<DispatchedTask> updater =
            AtomicIntegerFieldUpdater.newUpdater(DispatchedTask.class, "runningWorkers");
    public final Scheduler scheduler;
    public final Object lock = new Object();
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public volatile int runningWorkers;

    public DispatchedTask(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Runnable takeTask() {
        return queue.poll();
    }
}
