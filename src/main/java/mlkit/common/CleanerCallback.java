package mlkit.common;

/** The cleaner's own cleanup: nothing is left to release when the cleaner itself is collected. */
public final class CleanerCallback implements Runnable {
    @Override
    public void run() {
    }
}
