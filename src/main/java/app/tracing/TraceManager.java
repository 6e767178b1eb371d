package app.tracing;

/** The app-wide loader that a startup runnable asks to load its data once the app is up. */
public final class TraceManager {
    public static volatile TraceManager instance;

    private final Runnable loader;
    private boolean loaded;

    public TraceManager(Runnable loader) {
        this.loader = loader;
    }

    /** The configured instance; it must have been set first. */
    public static TraceManager get() {
        TraceManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException();
        }
        return manager;
    }

    /** Runs the loader, once. */
    public void flush() {
        synchronized (this) {
            if (loaded) {
                return;
            }
            loaded = true;
        }
        loader.run();
    }
}
