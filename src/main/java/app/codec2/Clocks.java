package app.codec2;

/** Clocks. */
public final class Clocks {
    /** The system's monotonic clock. */
    public static final CacheEntry SYSTEM = System::nanoTime;
}
