// Stand-in for AndroidX's CallbackToFutureAdapter (outside code, under a shrunk name filed in this package): a future
// that a resolver completes through the completer it is handed.
package app.codec2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class Q0_2 {
    private Q0_2() {
    }

    /** Completes the future. */
    public static final class Completer {
        final Future future = new Future();

        public boolean set(Object value) {
            return future.complete(value);
        }

        public boolean setException(Throwable error) {
            return future.completeExceptionally(error);
        }
    }

    /** Attaches the completer; gives a tag for the future's description. */
    public interface Resolver {
        Object attachCompleter(Completer completer) throws Exception;
    }

    public static final class Future extends CompletableFuture<Object> implements O4.d_2 {
        @Override
        public void addListener(Runnable listener, Executor executor) {
            whenComplete((value, error) -> executor.execute(listener));
        }
    }

    public static O4.d_2 a(Resolver resolver) {
        Completer completer = new Completer();
        try {
            resolver.attachCompleter(completer);
        } catch (Exception e) {
            completer.setException(e);
        }
        return completer.future;
    }
}
