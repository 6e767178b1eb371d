package app.http;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.Preconditions;
import app.callbacks.TaggedCallback;
import app.delegate.TaggedDelegate;

public class TaskCompletionSource {
    public final TaskImpl task = new TaskImpl();

    public TaskCompletionSource() {
    }

    public final void setResult(Object obj) {
        this.task.setResult(obj);
    }

    public TaskCompletionSource(final TaskSource source) {
        TaggedDelegate setResultDelegate = new TaggedDelegate(this, 2);
        TaggedCallback continuation = new TaggedCallback(setResultDelegate, 5);
        source.task.continueWithTask(TaskExecutors.DEFAULT, continuation);
    }

    public final boolean trySetException(Exception exception) {
        TaskImpl task2 = this.task;
        Preconditions.checkNotNullWithMessage(exception, NPStringFog.decode(""));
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
