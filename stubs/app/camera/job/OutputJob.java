// Stand-in for kotlinx.coroutines' completable deferred under its shrunk member names (the app's copy of the library
// is shrunk; the served one is not): P completes it, N tells whether it is done, D gives its value. Hands on to the
// served CompletableDeferred.
package app.camera.job;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class OutputJob {
    private final CompletableDeferred<Object> deferred = CompletableDeferredKt.CompletableDeferred(null);

    /** Completes with the value; false when it was already done. */
    public boolean P(Object value) {
        return deferred.complete(value);
    }

    public boolean N() {
        return deferred.isCompleted();
    }

    public boolean isCancelled() {
        return deferred.isCancelled();
    }

    public Object D() {
        return deferred.getCompleted();
    }
}
