package app.camera3;

import java.util.concurrent.ConcurrentHashMap;

/** The in-memory cache of loaded entries, cleared when the last user of a shared resource releases it. */
public final class MemoryCache {
    public static final ConcurrentHashMap entries = new ConcurrentHashMap();
}
