/*
 * Decides, per key, whether a call must be held back, using a process-wide map of when that key
 * was last let through and how often. A call passes only when that time is older than the interval
 * and the count is below the limit, and passing refreshes both.
 */
package cn.jiguang.util;

import android.util.Pair;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

public class FrequencyLimiter {
    /**
     * The value is (time in ms of the last allowed call, number of allowed calls so far); a
     * blocked call leaves it unchanged.
     */
    private static HashMap<Object, Pair<Long, Integer>> frequencyMap = new HashMap<>();

    public static boolean isRateLimited(Object key, long interval) {
        return isRateLimited(key, interval, 0);
    }

    public static boolean isRateLimited(Object key, long interval, int limit) {
        String logTag = NPStringFog.decode("");
        String messagePrefix = NPStringFog.decode("");
        // Defaults: one hour interval, no count limit
        if (interval <= 0L) {
            interval = 3600000L;
        }
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        try {
            long now = System.currentTimeMillis();
            int count = 0;
            if (frequencyMap.containsKey(key)) {
                Pair<Long, Integer> pair = frequencyMap.get(key);
                if (pair != null) {
                    long lastTime = pair.first;
                    count = pair.second;
                    // Example with interval 1000, limit 3 and entry (0,1): a call at 500 is
                    // blocked, and a call at 1500 passes and stores (1500,2).
                    long elapsed = Math.abs(now - lastTime);
                    Logger2.debug(logTag, messagePrefix + key + NPStringFog.decode("") + interval + NPStringFog.decode("") + elapsed + NPStringFog.decode("") + limit + NPStringFog.decode("") + count);
                    // Limited while still inside the interval or once the count reached the limit
                    if (elapsed <= interval || count >= limit) {
                        return true;
                    }
                }
            }
            // A new key starts from count 0, so its first call always passes and stores (now,1).
            frequencyMap.put(key, new Pair<>(now, count + 1));
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder(NPStringFog.decode("")), logTag);
        }
        return false;
    }
}
