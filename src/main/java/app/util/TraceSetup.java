package app.util;

/** Sets up tracing once. */
public final class TraceSetup {
    public static boolean loaded;

    public static synchronized void ensureLoaded() {
        loaded = true;
    }
}
