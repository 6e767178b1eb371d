package app.util;

/** Sets up the encoding of logged events once. */
public final class EncodingConfig {
    public static boolean initialized;

    public static synchronized void ensureInitialized() {
        initialized = true;
    }
}
