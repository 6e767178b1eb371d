/*
 * Keeps a lazily created singleton bound to the looper of a dedicated, started HandlerThread. It
 * also offers two ways to run work on the shared BackgroundExecutor.EXECUTOR: execute for plain
 * runnables, and runInBackground, which wraps a callable together with a completion source and
 * returns that source's task.
 */
package mlkit.common;

import android.os.HandlerThread;
import android.os.Looper;

import app.binder.LooperHandler;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Callable;

import worker.CallableTask;

public final class BackgroundHandler {
    public static final Object lock = new Object();
    public static BackgroundHandler instance;
    public final LooperHandler handler;

    public BackgroundHandler(Looper looper) {
        this.handler = new LooperHandler(looper);
        Looper.getMainLooper();
    }

    public static TaskImpl runInBackground(Callable callable) {
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        // The callable is wrapped in a CallableTask (mode 4) that holds the completion source
        // whose task is returned below.
        BackgroundExecutor.EXECUTOR.execute(new CallableTask(4, callable, taskCompletionSource));

        return taskCompletionSource.task;
    }

    public static BackgroundHandler getInstance() {
        // The static lock makes sure only one thread creates the singleton and its HandlerThread.
        synchronized (lock) {
            if (instance == null) {
                HandlerThread thread = new HandlerThread(NPStringFog.decode(""), 9);
                // The thread must be started before getLooper, which waits until the thread has
                // prepared its looper.
                thread.start();
                instance = new BackgroundHandler(thread.getLooper());
            }
            return instance;
        }
    }

    public final void execute(Runnable runnable) {
        // Runs on the shared executor, not on this instance's handler or looper.
        BackgroundExecutor.EXECUTOR.execute(runnable);
    }
}
