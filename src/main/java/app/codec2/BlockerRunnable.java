package app.codec2;

/** Stands in a task's state while its thread is being interrupted. */
public final class BlockerRunnable implements Runnable {
    public final Request request;
    public Thread owner;

    public BlockerRunnable(Request request) {
        this.request = request;
    }

    public static void setOwner(BlockerRunnable blocker, Thread owner) {
        blocker.owner = owner;
    }

    @Override
    public void run() {
    }
}
