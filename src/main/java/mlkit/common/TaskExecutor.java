/*
 * A shared executor that sends every command to a single daemon worker thread, so commands run one
 * at a time in submission order.
 */
package mlkit.common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background worker that detection and logging tasks run on. */
public final class TaskExecutor implements Executor {
    public static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * Daemon threads do not keep the process alive, so queued commands can be dropped at exit.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        worker.execute(command);
    }
}
