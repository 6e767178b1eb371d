/*
 * Defines an asynchronous operation whose outcome is read through completion, success and
 * cancellation checks and through result and exception getters. Success listeners and
 * continueWithTask continuations take an Executor. Subclasses must implement those members. The
 * cancel and failure listeners and the startAfter, endBefore and chain steps throw
 * UnsupportedOperationException here unless a subclass overrides them.
 */
package app.http;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Executor;

public abstract class Operation {
    /**
     * The Operation return type lets an overriding subclass support chained calls, but this base
     * version always throws instead of returning.
     */
    public Operation addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public void addOnFailureListener(OnFailureListener listener) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public void addOnFailureListener(Executor executor, OnFailureListener listener) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public abstract void addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener);

    public abstract TaskImpl continueWithTask(Executor executor, OnCompleteListener continuation);

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public Operation startAfter(Executor executor, Continuation2 continuation) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public Operation endBefore(Executor executor, Continuation2 continuation) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public abstract boolean isCanceled();

    public abstract Object getResultOrThrow();

    public abstract Object getResult();

    public abstract Exception getException();

    public Operation chain(Executor executor, OnCanceledListener step) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }
}
