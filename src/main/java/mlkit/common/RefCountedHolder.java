package mlkit.common;

import app.http.ResponseReader;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A resource shared by its users: counted users, loaded once before the first task that needs it, released when the
 * last user is gone. Its tasks run one after another ({@link #queue}) on the executor each names.
 */
public abstract class RefCountedHolder {
    public final AtomicInteger refCount = new AtomicInteger(0);
    public final AtomicBoolean released = new AtomicBoolean(false);
    public final TaskQueue queue = new TaskQueue();
    public boolean loaded;

    /** Loads the resource. */
    public abstract void load() throws Exception;

    /** Frees the resource. */
    public abstract void release();

    public final synchronized void loadIfNeeded() throws Exception {
        if (!loaded) {
            load();
            loaded = true;
        }
    }

    /** Loads the resource, then runs [task]. */
    public final TaskImpl submit(Executor executor, Runnable task, ResponseReader.Token token) {
        return runAfterLoad(executor, () -> {
            task.run();
            return null;
        }, token);
    }

    /** Loads the resource, then calls [callable]; its task is cancelled when the token is. */
    public final TaskImpl runAfterLoad(Executor executor, Callable callable, ResponseReader.Token token) {
        TaskCompletionSource source = new TaskCompletionSource();
        queue.execute(() -> {
            if (token.isCancellationRequested()) {
                source.task.cancel();
                return;
            }
            try {
                loadIfNeeded();
                Object result = callable.call();
                if (token.isCancellationRequested()) {
                    source.task.cancel();
                } else {
                    source.setResult(result);
                }
            } catch (Exception e) {
                source.setException(e);
            }
        }, executor);
        return source.task;
    }

    /** Runs tasks one after another, each on the executor it was given with. */
    public static final class TaskQueue {
        public final ArrayDeque<Runnable> pending = new ArrayDeque<>();
        public boolean running;

        public final void execute(Runnable task, Executor executor) {
            synchronized (this) {
                pending.add(() -> {
                    try {
                        task.run();
                    } finally {
                        next();
                    }
                });
                if (running) {
                    return;
                }
                running = true;
            }
            executor.execute(pending.pollFirst());
        }

        final void next() {
            Runnable task;
            synchronized (this) {
                task = pending.pollFirst();
                if (task == null) {
                    running = false;
                    return;
                }
            }
            task.run();
        }
    }
}
