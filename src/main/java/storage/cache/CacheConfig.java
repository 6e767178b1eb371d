/*
 * Holds five final cache limits compared by value, with a shared DEFAULT of 10 MiB, 200 files,
 * 10000 entries, 80 KiB per entry and seven days.
 */
package storage.cache;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 存储配置信息
 */
public final class CacheConfig {

    /** 默认配置 */
    public static final CacheConfig DEFAULT = new CacheConfig(
            10 * 1024 * 1024,
            200,
            10000,
           80 * 1024,
            7 * 24 * 60 * 60 * 1000L
    );

    public final long maxBytes;
    public final int maxFileCount;
    /**
     * CacheDatabase also uses this value as the time budget for retrying a locked database.
     */
    public final int maxEntries;
    public final long maxAgeMillis;

    /**
     * 每条记录的最大字节数 (默认 80KB)
     */
    public final int maxEntryBytes;

    /**
     * Parameters come in a different order from the fields: maxEntryBytes is fourth and
     * maxAgeMillis last, which is how DEFAULT passes 81920 and 604800000.
     */
    public CacheConfig(
            long maxBytes, int maxFileCount, int maxEntries, int maxEntryBytes, long maxAgeMillis) {
        this.maxBytes = maxBytes;
        this.maxFileCount = maxFileCount;
        this.maxEntries = maxEntries;
        this.maxAgeMillis = maxAgeMillis;
        this.maxEntryBytes = maxEntryBytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof CacheConfig) {
            CacheConfig that = (CacheConfig) obj;
            return this.maxBytes == that.maxBytes
                    && this.maxFileCount == that.maxFileCount
                    && this.maxEntries == that.maxEntries
                    && this.maxAgeMillis == that.maxAgeMillis
                    && this.maxEntryBytes == that.maxEntryBytes;
        }

        return false;
    }

    @Override
    public int hashCode() {
        long maxBytes = this.maxBytes;
        // Each long is folded to an int by XOR of its halves, and each field is mixed in by
        // multiplying by 1000003 and XOR. The hash covers the same five fields as equals, so equal
        // configs hash alike.
        int h = (int) (maxBytes ^ (maxBytes >>> 32)) ^ 1000003;
        h *= 1000003;
        h ^= this.maxFileCount;
        h *= 1000003;
        h ^= this.maxEntries;
        h *= 1000003;
        long maxAgeMillis = this.maxAgeMillis;
        h ^= (int) (maxAgeMillis ^ (maxAgeMillis >>> 32));
        return h * 1000003 ^ this.maxEntryBytes;
    }

    @Override
    public String toString() {
        StringBuilder o = new StringBuilder(NPStringFog.decode(""));
        o.append(this.maxBytes);
        o.append(NPStringFog.decode(""));
        o.append(this.maxFileCount);
        o.append(NPStringFog.decode(""));
        o.append(this.maxEntries);
        o.append(NPStringFog.decode(""));
        o.append(this.maxAgeMillis);
        o.append(NPStringFog.decode(""));
        return kotlin.collections.unsigned.a_2.o(o, this.maxEntryBytes, NPStringFog.decode(""));
    }

}
