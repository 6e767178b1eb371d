package app.http;

import java.util.concurrent.Executor;

import scheduler.TaskExecutor;

/** Executors for task listeners: the direct one runs a listener on the thread that completes the task. */
public final class TaskExecutors {
    public static final TaskExecutor executor = new TaskExecutor();
    public static final Executor DIRECT_EXECUTOR = executor;

    private TaskExecutors() {
    }
}
