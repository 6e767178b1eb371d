package app.codec2;

/** A clock. */
public interface CacheEntry {
    /** Now, in nanoseconds from an arbitrary start. */
    long now();
}
