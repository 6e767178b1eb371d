/*
 * Runs tasks on named single-thread scheduled executors, so tasks given the same name run one
 * after another on one daemon thread. Executors and per-name pending counters are created lazily
 * in two concurrent maps. Each submitted task is wrapped to count it while queued or running and
 * to log, not rethrow, whatever it throws. isBusy reads that counter, and cancel drops both map
 * entries, so a later call with that name starts a fresh executor and counter.
 */
package cn.jiguang.task;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The core SDK's executors: one worker thread per name, tasks of one name run in order. */
public final class TaskExecutor {
    private static final Map<String, ScheduledExecutorService> executors = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> pending = new ConcurrentHashMap<>();

    private TaskExecutor() {
    }

    private static String key(String name) {
        // A null name and "" select the same executor and counter.
        return name == null ? "" : name;
    }

    private static ScheduledExecutorService executor(String name) {
        return executors.computeIfAbsent(key(name), n -> Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "core-" + n);
            // Daemon threads don't keep the JVM alive at exit.
            thread.setDaemon(true);
            return thread;
        }));
    }

    private static Runnable counted(String name, Runnable task) {
        AtomicInteger count = pending.computeIfAbsent(key(name), n -> new AtomicInteger());
        // Counted at submission, so delayed tasks still waiting make isBusy true: two queued tasks
        // give 2, then 1 after the first finishes.
        count.incrementAndGet();
        return () -> {
            try {
                task.run();
            } catch (Throwable th) {
                Log.w("TaskExecutor", "task on " + name + " failed", th);
            } finally {
                // In finally, so a task that throws still decrements.
                count.decrementAndGet();
            }
        };
    }

    public static Future<?> execute(String name, Runnable task) {
        return execute(name, task, 0L);
    }

    /** Runs [task] on the executor [name] after [delayMillis]. */
    public static Future<?> execute(String name, Runnable task, long delayMillis) {
        // A null task is neither scheduled nor counted, and the caller gets null instead of a
        // Future.
        if (task == null) {
            return null;
        }
        // Negative delays are clamped: -5 ms runs as soon as the thread is free.
        return executor(name).schedule(counted(name, task), Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    public static Future<?> executeDelayed(String name, Runnable task, long delayMillis) {
        return execute(name, task, delayMillis);
    }

    public static Future<?> schedule(String name, Runnable task, long delayMillis) {
        return execute(name, task, delayMillis);
    }

    public static Future<?> submit(String name, Runnable task) {
        return execute(name, task, 0L);
    }

    /**
     * The boolean is not read.
     */
    public static Future<?> submit(String name, Runnable task, boolean ignored) {
        return execute(name, task, 0L);
    }

    /** Whether the executor [name] still has tasks queued or running. */
    public static boolean isBusy(String name) {
        AtomicInteger count = pending.get(key(name));
        return count != null && count.get() > 0;
    }

    /** Stops the executor [name]: its queued tasks are dropped, a running one is interrupted. */
    public static void cancel(String name) {
        ScheduledExecutorService executor = executors.remove(key(name));
        if (executor != null) {
            executor.shutdownNow();
        }
        // With the counter gone, isBusy reports false right after cancel.
        pending.remove(key(name));
    }
}
