/*
 * Helpers for ConcurrentHashMap caches: getOrCompute fills a missing entry under the map's own
 * lock with a second check, and evictHalf shrinks a map once it grows past a size limit. Both
 * report failure through their return value (null or 0) instead of throwing.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class CacheUtils {

    /**
     * Reads without a lock first. On a miss it locks the map and reads again, so callers of this
     * method racing on one key run fun only once. A null result, or any Throwable from fun, stores
     * nothing and returns null, so the next call tries again. Writes made to c outside this method
     * do not take this lock.
     */
    public static <K, V> V getOrCompute(final ConcurrentHashMap<K, V> c, K key, Callable<V> fun) {
        V oldV = c.get(key);
        if (oldV != null) {
            return oldV;
        }
        synchronized (c) {
            V newV;
            V curV = c.get(key);
            if (curV != null) {
                return curV;
            }
            try {
                newV = fun.call();
                if (newV != null) {
                    c.put(key, newV);
                }
            } catch (Throwable ignored) {
                newV = null;
            }
            return newV;
        }
    }

    // Once the map holds more than 1000 entries, removes about half of them.
    public static <K, V> int evictHalf(final ConcurrentHashMap<K, V> cache, final int numOfEntriesToEvict, final double waitSeconds) {
        String TAG = NPStringFog.decode("");
        // At 1000 entries or fewer nothing is removed and 0 is returned.
        if (cache.size() <= 1000) return 0;
        try {
            // Half of the size at this moment, truncated. For example, 1501 entries gives a target
            // of 750.
            int target = (int) (cache.size() * 0.5);
            int count = 0;
            // Removes keys in iterator order until the target is reached. A removal counts only if
            // it actually found a value, so keys that another thread deletes meanwhile do not
            // count toward the target.
            for (final Iterator<K> iterator = cache.keySet().iterator(); (iterator.hasNext() && count < target); ) {
                if (cache.remove(iterator.next()) != null) {
                    count++;
                }
            }
            Logger2.debug(TAG, NPStringFog.decode("") + count + NPStringFog.decode("") + cache.size());
            return count;
        } catch (Throwable t) {
            // Any failure returns 0, even if some entries were already removed.
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), TAG);
            return 0;
        }
    }
}
