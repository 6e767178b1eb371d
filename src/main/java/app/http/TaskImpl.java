/*
 * A task that is completed once, by exactly one of setResult, setException, trySetResult or
 * cancel, each of which sets the state under lock and then drains the listener queue with this
 * task. Each registration method enqueues a callback and then calls notifyListeners, which drains
 * at once only when the task has already completed, so listeners added late still run. The
 * chaining variants create a fresh TaskImpl, hand it to the callback wrapper and return it to the
 * caller. getResult and getResultOrThrow require completion and turn cancellation or failure into
 * thrown exceptions.
 */
package app.http;

import app.bindings.Preconditions;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public final class TaskImpl extends Operation {
    /**
     * Pending callbacks. They stay queued until a completing call or a registration on a completed
     * task drains them with this task.
     */
    public final ImageReaderWrapper listeners;
    public Object result;
    public Exception exception;
    public boolean completed;
    /**
     * Volatile so that isCanceled can read it without taking lock. It is only written inside lock,
     * in cancel.
     */
    public volatile boolean cancelled;
    /**
     * Guards writes to result, exception, completed and cancelled, and the combined reads in the
     * getters and isSuccessful.
     */
    public final Object lock = new Object();

    public TaskImpl() {
        ImageReaderWrapper queue = new ImageReaderWrapper();
        // The queue gets its own lock object, separate from this task's lock field.
        queue.lock = new Object();
        this.listeners = queue;
    }

    @Override
    public final void addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        this.listeners.enqueue(new ListenerCallback(executor, listener));
        // If the task is still pending, nothing runs here. The callback waits for the drain done
        // by whichever call completes the task.
        notifyListeners();
    }

    @Override
    public final void addOnFailureListener(OnFailureListener listener) {
        // This overload always uses the direct executor.
        Executor executor = TaskExecutors.DIRECT_EXECUTOR;
        this.listeners.enqueue(new ListenerCallback(executor, listener));
        notifyListeners();
    }

    @Override
    public final void addOnFailureListener(Executor executor, OnFailureListener listener) {
        this.listeners.enqueue(new ListenerCallback(executor, listener));
        notifyListeners();
    }

    public final TaskImpl continueWith(Executor executor, Continuation3 success) {
        this.listeners.enqueue(new ListenerCallback(executor, success));
        notifyListeners();
        // Returns this task, not a new one, so further chained calls attach to the same task.
        return this;
    }

    @Override
    public final TaskImpl continueWithTask(Executor executor, OnCompleteListener onCompleteListener) {
        this.listeners.enqueue(new ListenerCallback(executor, onCompleteListener));
        notifyListeners();
        return this;
    }

    public final TaskImpl addOnCompleteListener(Executor executor, OnCompleteListener onCompleteListener) {
        return continueWithTask(executor, onCompleteListener);
    }

    @Override
    public final Operation startAfter(Executor executor, Continuation2 continuation2) {
        // The new task is handed to the wrapper with mode 0 and returned to the caller.
        TaskImpl continuationTask = new TaskImpl();
        this.listeners.enqueue(new ContinuationWrapper(executor, continuation2, continuationTask, 0));
        notifyListeners();
        return continuationTask;
    }

    @Override
    public final Operation endBefore(Executor executor, Continuation2 continuation2) {
        TaskImpl continuationTask = new TaskImpl();
        // Same as startAfter except that the wrapper gets mode 1. Its meaning is defined by
        // ContinuationWrapper.
        this.listeners.enqueue(new ContinuationWrapper(executor, continuation2, continuationTask, 1));
        notifyListeners();
        return continuationTask;
    }

    @Override
    public final Exception getException() {
        Object object = this.lock;
        synchronized (object) {
            // Null while pending, after success and after cancel, since cancel never sets an
            // exception.
            return this.exception;
        }
    }

    @Override
    public final Object getResult() {
        Object object = this.lock;
        synchronized (object) {
            boolean bl = this.completed;
            // Reading a result before completion fails this state check.
            Preconditions.checkState(NPStringFog.decode(""), bl);
            // Cancellation is checked before the exception. Cancel never sets an exception, so the
            // two cases do not overlap.
            if (this.cancelled) {
                CancellationException cancellationException = new CancellationException(NPStringFog.decode(""));
                throw cancellationException;
            }
            if (this.exception != null) {
                // Other failures reach the caller wrapped in OperationException, with the original
                // as its cause.
                OperationException operationException = new OperationException(this.exception);
                throw operationException;
            }
            Object object2 = this.result;
            return object2;
        }
    }

    @Override
    public final Object getResultOrThrow() {
        try {
            Object object = this.lock;
            synchronized (object) {
                boolean bl2 = this.completed;
                Preconditions.checkState(NPStringFog.decode(""), bl2);
                if (this.cancelled) {
                    CancellationException cancellationException = new CancellationException(NPStringFog.decode(""));
                    throw cancellationException;
                }
                // Unlike getResult, an IOException is rethrown as-is instead of wrapped, so
                // callers can catch it directly.
                if (IOException.class.isInstance(this.exception)) {
                    IOException iOException = (IOException)IOException.class.cast(this.exception);
                    throw iOException;
                }
                if (this.exception != null) {
                    OperationException operationException = new OperationException(this.exception);
                    throw operationException;
                }
                Object object2 = this.result;
                return object2;
            }
        } catch (Throwable thrown) {
            // Everything thrown in the block, including the checked IOException, escapes unchanged
            // through sneakyThrow without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean isComplete() {
        Object object = this.lock;
        synchronized (object) {
            return this.completed;
        }
    }

    @Override
    public final boolean isSuccessful() {
        Object object = this.lock;
        synchronized (object) {
            boolean bl;
            boolean bl2 = this.completed;
            // True only when completed, not cancelled and with no exception. For example, after
            // cancel() both completed and cancelled are true, so the result is false.
            boolean bl3 = bl = false;
            if (bl2) {
                boolean bl4 = this.cancelled;
                bl3 = bl;
                if (!bl4) {
                    Exception exception = this.exception;
                    bl3 = bl;
                    if (exception == null) {
                        bl3 = true;
                    }
                }
            }
            return bl3;
        }
    }

    @Override
    public final boolean isCanceled() {
        return this.cancelled;
    }

    @Override
    public final Operation addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
        TaskImpl continuationTask = new TaskImpl();
        // The canceled listener gets a new task that is returned to the caller. This task is not
        // itself affected.
        this.listeners.enqueue(new ListenerCallback(executor, onCanceledListener, continuationTask));
        this.notifyListeners();
        return continuationTask;
    }

    public final TaskImpl addOnCanceledListener(Continuation3 listener) {
        // Goes through continueWith on the direct executor and returns this task.
        this.continueWith(TaskExecutors.DIRECT_EXECUTOR, listener);
        return this;
    }

    public final Operation onSuccessTask(OnCanceledListener listener) {
        Executor executor = TaskExecutors.DIRECT_EXECUTOR;
        TaskImpl continuationTask = new TaskImpl();
        this.listeners.enqueue(new ListenerCallback(executor, listener, continuationTask));
        this.notifyListeners();
        return continuationTask;
    }

    public final void setException(Exception exception) {
        // A null exception is rejected before any state changes.
        Preconditions.checkNotNullWithMessage((Object)exception, (String)NPStringFog.decode(""));
        Object object = this.lock;
        synchronized (object) {
            // Throws if already completed, so a second setException or setResult never overwrites
            // the first outcome.
            this.checkNotDone();
            this.completed = true;
            this.exception = exception;
        }
        // Draining happens after the lock is released, so callbacks do not run while holding this
        // task's lock.
        this.listeners.drainQueue(this);
    }

    public final void setResult(Object object) {
        Object object2 = this.lock;
        synchronized (object2) {
            this.checkNotDone();
            this.completed = true;
            // A null result is accepted and reported as success.
            this.result = object;
        }
        this.listeners.drainQueue(this);
    }

    public final void cancel() {
        Object object = this.lock;
        synchronized (object) {
            // Cancelling a task that is already completed is a silent no-op, unlike the throwing
            // setters.
            if (this.completed) {
                return;
            }
            this.completed = true;
            this.cancelled = true;
        }
        this.listeners.drainQueue(this);
    }

    public final boolean trySetResult(Object object) {
        Object object2 = this.lock;
        synchronized (object2) {
            // Returns false instead of throwing when already completed. True means this call is
            // the one that completed the task.
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = object;
        }
        this.listeners.drainQueue(this);
        return true;
    }

    /**
     * Called from the setters while lock is held. The getters it calls take the same monitor
     * again, which Java allows because monitors are reentrant.
     */
    public final void checkNotDone() {
        if (this.completed) {
            int n = TaskStateException.ERROR_CODE;
            IllegalStateException stateException;
            if (this.isComplete()) {
                Exception exception = this.getException();
                String state;
                // Chooses the state text. With an exception present it uses the failure text. With
                // no exception and not successful it uses the cancel branch. On success it appends
                // String.valueOf(result), so a null result shows as "null".
                if (exception == null) {
                    if (!this.isSuccessful()) {
                        state = this.cancelled ? NPStringFog.decode("")
                                : NPStringFog.decode("");
                    } else {
                        String resultText = String.valueOf(this.getResult());
                        state = NPStringFog.decode("").concat(resultText);
                    }
                } else {
                    state = NPStringFog.decode("");
                }
                // The current exception is attached as the cause. It is null when the task did not
                // fail.
                stateException = new TaskStateException(NPStringFog.decode("").concat(state), exception);
            } else {
                stateException = new IllegalStateException(NPStringFog.decode(""));
            }
            throw stateException;
        }
    }

    public final void notifyListeners() {
        Object object = this.lock;
        synchronized (object) {
            // A pending task returns here, so queued callbacks wait for the completing call.
            if (!this.completed) {
                return;
            }
        }
        // Drains outside the lock, like the setters.
        this.listeners.drainQueue(this);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
