/*
 * Links a completed task to a result task. onComplete moves the work onto executor: kind 0 goes
 * through TaskRunner kind 1, and kind 1 calls continuation.then to get a follow-up task. The
 * wrapper then registers itself on that follow-up, so its success, failure or cancellation is
 * copied into resultTask through onSuccess, onFailure and onCanceled.
 */
package app.http;

import app.codec2.TaskRunner;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Executor;

/**
 * A continuation of a task with the task it completes: kind 0 completes it with the continuation's value,
 * kind 1 with the outcome of the task that the continuation returns.
 */
public final class ContinuationWrapper implements OnCompleteListener, OnSuccessListener, Continuation3, OnCanceledListener {
    public final Executor executor;
    public final Continuation2 continuation;
    public final TaskImpl task;
    public final TaskImpl resultTask;
    public final int kind;

    public ContinuationWrapper(Executor executor, Continuation2 continuation, TaskImpl task, int kind) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
        // resultTask is the same object as task.
        this.resultTask = task;
        this.kind = kind;
    }

    @Override
    public final void onComplete(final Operation completed) {
        if (this.kind == 0) {
            this.executor.execute(new TaskRunner(this, completed, 1, false));
            return;
        }
        // Chaining runs on executor, not on the thread that completed the task.
        this.executor.execute(() -> chainContinuation(completed));
    }

    private void chainContinuation(Operation operation) {
        Operation next;
        try {
            next = (Operation) this.continuation.then(operation);
        } catch (OperationException operationException) {
            // An OperationException is unwrapped to its cause when the cause is an Exception.
            // Otherwise the wrapper exception itself fails resultTask.
            Throwable cause = operationException.getCause();
            this.resultTask.setException(cause instanceof Exception ? (Exception) cause : operationException);
            return;
        } catch (Exception e) {
            this.resultTask.setException(e);
            return;
        }
        // A continuation returning null fails resultTask with a NullPointerException instead of
        // leaving it unfinished.
        if (next == null) {
            onFailure(new NullPointerException(NPStringFog.decode("")));
            return;
        }
        // Registering this wrapper for all three outcomes lets whichever one the follow-up reaches
        // be forwarded into resultTask.
        next.addOnSuccessListener(TaskExecutors.executor, this);
        next.addOnFailureListener(TaskExecutors.executor, this);
        next.addOnCanceledListener(TaskExecutors.executor, this);
    }

    @Override
    public final void onSuccess(Object result) {
        this.resultTask.setResult(result);
    }

    @Override
    public final void onFailure(Exception exception) {
        this.resultTask.setException(exception);
    }

    @Override
    public final void onCanceled() {
        this.resultTask.cancel();
    }

    /**
     * Ignores its argument and returns resultTask.
     */
    @Override
    public final TaskImpl wrapResult(Object result) {
        return this.resultTask;
    }
}
