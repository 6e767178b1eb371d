package app.runtime;

/** The task that only makes a resource load. */
public final class NetUtils implements Runnable {
    public static final NetUtils INSTANCE = new NetUtils();

    @Override
    public void run() {
    }
}
