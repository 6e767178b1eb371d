/*
 * Owns one TaskImpl and lets its holder complete it with a result or an exception. Every method
 * except trySetException hands the work to the task.
 */
package app.http;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.Preconditions;

public class TaskCompletionSource {
    public final TaskImpl task = new TaskImpl();

    public TaskCompletionSource() {
    }

    public final void setResult(Object obj) {
        this.task.setResult(obj);
    }

    public final boolean trySetException(Exception exception) {
        TaskImpl task2 = this.task;
        Preconditions.checkNotNullWithMessage(exception, NPStringFog.decode(""));
        // The completed check and both writes run under the task lock, so only the first completer
        // wins. Listeners are dispatched after the lock is released.
        synchronized (task2.lock) {
            if (task2.completed) {
                return false;
            }
            task2.completed = true;
            task2.exception = exception;
        }
        task2.listeners.dispatch(task2);
        return true;
    }

    public final void setException(Exception exception) {
        this.task.setException(exception);
    }

    public final void trySetResult(Object obj) {
        this.task.trySetResult(obj);
    }
}
