package app.util;

/** How much is traced. */
public final class TraceConfig {
    public static int level;
}
