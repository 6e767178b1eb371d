package storage.cache;

import model.ApkFileUtils;
import model.CacheEntry;

/** A stored entry: its row id, its key and what it holds. */
public abstract class CallThrottler {
    public abstract long getLastModified();

    public abstract ApkFileUtils getCacheKey();

    public abstract CacheEntry getEntry();
}
