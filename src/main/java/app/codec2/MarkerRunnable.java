package app.codec2;

/** A marker state of a running task. */
public final class MarkerRunnable implements Runnable {
    @Override
    public void run() {
    }
}
