package app.http;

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
        this.resultTask = task;
        this.kind = kind;
    }

    @Override
    public final void onComplete(final Operation completed) {
        this.executor.execute(() -> {
            if (this.kind == 0) {
                applyContinuation(completed);
            } else {
                chainContinuation(completed);
            }
        });
    }

    private void applyContinuation(Operation operation) {
        if (operation.isCanceled()) {
            this.task.cancel();
            return;
        }
        Object obj;
        try {
            obj = this.continuation.apply(operation);
        } catch (OperationException operationException) {
            Throwable cause = operationException.getCause();
            this.task.setException(cause instanceof Exception ? (Exception) cause : operationException);
            return;
        } catch (Exception e) {
            this.task.setException(e);
            return;
        }
        this.task.setResult(obj);
    }

    private void chainContinuation(Operation operation) {
        Operation next;
        try {
            next = (Operation) this.continuation.then(operation);
        } catch (OperationException operationException) {
            Throwable cause = operationException.getCause();
            this.resultTask.setException(cause instanceof Exception ? (Exception) cause : operationException);
            return;
        } catch (Exception e) {
            this.resultTask.setException(e);
            return;
        }
        if (next == null) {
            onFailure(new NullPointerException(NPStringFog.decode("")));
            return;
        }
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

    @Override
    public final TaskImpl wrapResult(Object result) {
        return this.resultTask;
    }
}
