package app.camera3;

import java.util.concurrent.ConcurrentHashMap;

/** The index of entries kept on disk, cleared when the last user of a shared resource releases it. */
public final class DiskCache {
    public static final ConcurrentHashMap entries = new ConcurrentHashMap();
}
