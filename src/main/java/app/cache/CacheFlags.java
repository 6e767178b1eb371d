package app.cache;

/** Flags of the resource lookups of the error messages. */
public final class CacheFlags {
    public static final int flag = 0;

    private CacheFlags() {
    }
}
