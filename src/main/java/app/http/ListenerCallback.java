/*
 * Adapts one success, failure, complete or canceled-step listener to a task's completion. The
 * public constructors pick kind 0 to 3, and onComplete filters by outcome, then posts the call
 * onto the listener's executor. Kinds 0 and 2 call the listener while holding lock, and kind 1
 * goes through TaskRunner kind 2. Kind 3 runs runStep, which turns the completed result into a
 * next task and copies that task's outcome into task.
 */
package app.http;

import app.codec2.TaskRunner;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/** One listener of a task with the executor it runs on; called on that executor when the task completes. */
public final class ListenerCallback implements OnCompleteListener {
    public final Object lock = new Object();
    public final Executor executor;
    /**
     * Held as Object and cast according to kind, which the constructor chosen fixes.
     */
    public Object listener;
    public final TaskImpl task;
    public final int kind;

    public ListenerCallback(Executor executor, OnSuccessListener listener) {
        this(executor, listener, null, 0);
    }

    public ListenerCallback(Executor executor, OnFailureListener listener) {
        this(executor, listener, null, 1);
    }

    public ListenerCallback(Executor executor, OnCompleteListener listener) {
        this(executor, listener, null, 2);
    }

    /**
     * Only kind 3 takes a task; the other kinds pass null, and only runStep uses it.
     */
    public ListenerCallback(Executor executor, OnCanceledListener listener, TaskImpl task) {
        this(executor, listener, task, 3);
    }

    private ListenerCallback(Executor executor, Object listener, TaskImpl task, int kind) {
        this.executor = executor;
        this.listener = listener;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onComplete(final Operation completed) {
        switch (this.kind) {
            case 0:
                // Kind 0 fires only on success; a failed or cancelled task is dropped.
                if (completed.isSuccessful()) {
                    this.executor.execute(() -> {
                        synchronized (this.lock) {
                            ((OnSuccessListener) this.listener).onSuccess(completed.getResult());
                        }
                    });
                }
                return;
            case 1:
                // Kind 1 skips both success and cancellation, so it sees only failures.
                if (!completed.isSuccessful() && !completed.isCanceled()) {
                    this.executor.execute(new TaskRunner(this, completed, 2, false));
                }
                return;
            case 2:
                this.executor.execute(() -> {
                    synchronized (this.lock) {
                        ((OnCompleteListener) this.listener).onComplete(completed);
                    }
                });
                return;
            default:
                this.executor.execute(() -> runStep(completed));
        }
    }

    private void runStep(Operation completed) {
        OnCanceledListener step = (OnCanceledListener) this.listener;
        TaskImpl next;
        try {
            // Any exception raised while getting the result or wrapping it decides the task's
            // outcome in the catches below.
            next = step.wrapResult(completed.getResult());
        } catch (OperationException operationException) {
            Throwable cause = operationException.getCause();
            this.task.setException(cause instanceof Exception ? (Exception) cause : operationException);
            return;
        } catch (CancellationException cancelled) {
            step.onCanceled();
            this.task.cancel();
            return;
        } catch (Exception e) {
            this.task.setException(e);
            return;
        }
        // A null next task fails task with a NullPointerException rather than leaving it
        // unfinished.
        if (next == null) {
            this.task.setException(new NullPointerException(NPStringFog.decode("")));
            return;
        }
        next.continueWithTask(TaskExecutors.DIRECT_EXECUTOR, done -> {
            // Cancellation is checked before success, so a cancelled next task cancels task
            // instead of setting a result.
            if (done.isCanceled()) {
                this.task.cancel();
            } else if (done.isSuccessful()) {
                this.task.setResult(done.getResult());
            } else {
                this.task.setException(done.getException());
            }
        });
    }
}
