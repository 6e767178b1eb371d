package app.codec2;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A future that runs listeners when it is done. */
public interface ListenableTask extends Future {
    void addListener(Runnable listener, Executor executor);
}
