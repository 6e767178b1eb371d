/*
 * Completes a task completion source from a callable: each run hands over either the value
 * returned or what was thrown.
 */
package worker;

import app.http.TaskCompletionSource;

import java.util.concurrent.Callable;

/** Kind 4: runs a callable and completes the task source with its result or failure. */
public final class CallableTask implements Runnable {
    public final int kind;
    public final Callable callable;
    public final TaskCompletionSource source;

    public CallableTask(int kind, Callable callable, TaskCompletionSource source) {
        this.kind = kind;
        this.callable = callable;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            source.setResult(callable.call());
        } catch (Exception e) {
            source.setException(e);
        } catch (Throwable t) {
            // Throwables that are not Exceptions, such as Errors, are wrapped in a
            // RuntimeException first.
            source.setException(new RuntimeException(t));
        }
    }
}
