/*
 * Value object that pairs a timestamp with a cache key and its entry, exposed through the
 * CallThrottler getters that CacheDatabase.joinKeys reads.
 */
package storage.cache;

import model.ApkFileUtils;
import model.CacheEntry;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 代表了一个数据库记录，包含一个 long 值、唯一 {@link ApkFileUtils}，以及对应的数据 {@link CacheEntry}。
 */
public final class CacheRecord extends CallThrottler {

    public final long lastModified;

    public final ApkFileUtils cacheKey;

    public final CacheEntry entry;

    public CacheRecord(long lastModified, ApkFileUtils cacheKey, CacheEntry entry) {
        this.lastModified = lastModified;
        // A null key or a null entry is rejected, so equals, hashCode and toString can use both
        // without checks.
        if (cacheKey == null) {
            throw new NullPointerException(NPStringFog.decode(""));
        } else {
            this.cacheKey = cacheKey;
            if (entry == null) {
                throw new NullPointerException(NPStringFog.decode(""));
            } else {
                this.entry = entry;
            }
        }
    }

    @Override
    public CacheEntry getEntry() {
        return this.entry;
    }

    @Override
    public long getLastModified() {
        return this.lastModified;
    }

    @Override
    public ApkFileUtils getCacheKey() {
        return this.cacheKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Equality accepts any CallThrottler and compares through its getters, so another
            // subclass with the same timestamp, key and entry is equal to this record.
            if (obj instanceof CallThrottler) {
                CallThrottler that = (CallThrottler) obj;
                return this.lastModified == that.getLastModified()
                        && this.cacheKey.equals(that.getCacheKey())
                        && this.entry.equals(that.getEntry());
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        long lastModified = this.lastModified;
        // Uses the same scheme as CacheConfig: the long is folded by XOR of its halves, then the
        // key and entry hashes are mixed in by multiplying by 1000003 and XOR.
        int h = (int) (lastModified ^ (lastModified >>> 32)) ^ 1000003;
        h *= 1000003;
        h ^= this.cacheKey.hashCode();
        h *= 1000003;
        return h ^ this.entry.hashCode();
    }

    @Override
    public String toString() {
        // Fields appear in declaration order between decoded labels.
        StringBuilder builder = new StringBuilder(NPStringFog.decode(""));
        builder.append(this.lastModified);
        builder.append(NPStringFog.decode(""));
        builder.append(this.cacheKey);
        builder.append(NPStringFog.decode(""));
        builder.append(this.entry);
        builder.append(NPStringFog.decode(""));
        return builder.toString();
    }
}
