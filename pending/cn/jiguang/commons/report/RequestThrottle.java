/*
 * Rate-limits repeated tasks per key using random delays that shrink as a key is used more.
 * checkInterval is a plain elapsed-time test, while scheduleIfAllowed refuses a key whose last
 * time is unset or too recent and otherwise schedules the task on Scheduler after a random delay
 * drawn below an interval chosen by a per-key counter kept in PrefsStore. Each scheduling raises
 * the counter, up to 8, which lowers the longest possible delay from 10 minutes to 5 seconds, and
 * each refusal resets the counter to 0. nextAllowedTimes records when each pending key will fire,
 * and ThrottledTask removes the entry when it runs.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestThrottle {
    private static final SecureRandom random = new SecureRandom();

    /**
     * Maps counter values 0 to 8 to the upper bound of the random delay in milliseconds.
     */
    private static final Map<Integer, Integer> intervalsMs = new HashMap<>();
    /**
     * Shorter bounds for the one key compared against in scheduleIfAllowed; every other key uses
     * intervalsMs.
     */
    private static final Map<Integer, Integer> alternateIntervalsMs = new HashMap<>();
    /**
     * A concurrent map because ThrottledTask removes entries from whatever thread the scheduler
     * runs it on.
     */
    private static final Map<String, Long> nextAllowedTimes = new ConcurrentHashMap<>();

    static {
        intervalsMs.put(0, 10 * 60000);
        intervalsMs.put(1, 8 * 60000);
        intervalsMs.put(2, 6 * 60000);
        intervalsMs.put(3, 4 * 60000);
        intervalsMs.put(4, 3 * 60000);
        intervalsMs.put(5, 1 * 60000);
        intervalsMs.put(6, 30000);
        intervalsMs.put(7, 10000);
        intervalsMs.put(8, 5000);

        alternateIntervalsMs.put(0, 5 * 60000);
        alternateIntervalsMs.put(1, 4 * 60000);
        alternateIntervalsMs.put(2, 3 * 60000);
        alternateIntervalsMs.put(3, 2 * 60000);
        alternateIntervalsMs.put(4, 60000);
        alternateIntervalsMs.put(5, 30000);
        alternateIntervalsMs.put(6, 20000);
        alternateIntervalsMs.put(7, 10000);
        alternateIntervalsMs.put(8, 5000);
    }

    /**
     * Returns the live map itself, which is how ThrottledTask removes a key once it has fired.
     */
    public static Map getNextAllowedTimes() {
        return nextAllowedTimes;
    }

    public static void resetCount(String key) {
        saveCount(key, 0);
    }

    /**
     * Empty keys and negative counts are ignored and storage errors are swallowed; the stored name
     * is the key plus a fixed suffix.
     */
    private static void saveCount(String key, int count) {
        if (!TextUtils.isEmpty(key) && count >= 0) {
            try {
                PrefsStore.getInstance().putInt2(key + NPStringFog.decode(""), count);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A lastTime of 0 or less counts as never recorded and is allowed; the absolute difference
     * keeps a clock set backwards from blocking, and with a threshold of 60000, a lastTime 30 s
     * ago returns false.
     */
    public static boolean checkInterval(String key, long lastTime, long threshold) {
        long currentTime = System.currentTimeMillis();
        if (lastTime <= 0) {
            Logger2.debug(key, NPStringFog.decode(""));
            return true;
        }

        long duration = Math.abs(currentTime - lastTime);
        if (duration < threshold) {
            Logger2.debug(
                    key,
                    NPStringFog.decode("")
                            + (duration / 1000)
                            + NPStringFog.decode("")
                            + (threshold / 1000)
                            + NPStringFog.decode(""));
            return false;
        }
        return true;
    }

    /**
     * False means refused: an unset lastTime or less than twice the threshold since lastTime, and
     * either one resets the counter. True means the key was already pending or has just been
     * scheduled.
     */
    public static boolean scheduleIfAllowed(
            String key, long lastTime, long threshold, final Runnable task) {
        long currentTime = System.currentTimeMillis();
        if (lastTime <= 0) {
            Logger2.debug(key, NPStringFog.decode(""));
            saveCount(key, 0);
            return false;
        }

        long duration = Math.abs(currentTime - lastTime);
        // Twice the threshold is required here: with a threshold of 60000, 90 s since lastTime is
        // still refused.
        if (duration < 2 * threshold) {
            Logger2.debug(
                    key,
                    NPStringFog.decode("")
                            + (duration / 1000)
                            + NPStringFog.decode("")
                            + (threshold / 1000)
                            + NPStringFog.decode(""));
            saveCount(key, 0);
            return false;
        }

        // A key already pending is not scheduled again and its counter is left unchanged; the
        // remaining time is logged as -1 when no time is recorded.
        if (Scheduler.getInstance().isPending(key)) {
            Long nextTime = nextAllowedTimes.get(key);

            long remaining = nextTime == null ? -1 : Math.max(0, nextTime - currentTime);
            Logger2.debug(
                    key,
                    NPStringFog.decode("")
                            + (remaining / 1000)
                            + NPStringFog.decode(""));
            return true;
        }

        int count = loadCount(key);
        // Clamped so a stored value above 8 still maps to the last table entry.
        if (count > 8) {
            count = 8;
        }

        Map<Integer, Integer> intervals =
                TextUtils.equals(key, NPStringFog.decode("")) ? alternateIntervalsMs : intervalsMs;
        Integer interval = intervals.get(count);

        // A missing entry, as for a negative stored count, falls back to 5000 ms.
        if (interval == null || interval <= 0) {
            interval = 5000;
        }

        // nextInt gives a uniform delay in [0, interval): with count 0 and the main table that is
        // 0 to 599999 ms, and an interval of 1 gives no delay.
        long actualInterval = (interval > 1) ? random.nextInt(interval) : 0;
        long schedTime = currentTime + actualInterval;

        // Stored before scheduling so that a later call that finds the key pending can report its
        // remaining time.
        nextAllowedTimes.put(key, schedTime);

        Scheduler.getInstance()
                .schedule(
                        key,
                        new ThrottledTask(key, task),
                        actualInterval);

        Logger2.debug(
                key,
                NPStringFog.decode("")
                        + (actualInterval / 1000)
                        + NPStringFog.decode("")
                        + count);

        // The counter rises only after a task has been scheduled: a count of 3 allowed up to 4
        // minutes, and the next call will allow up to 3 minutes.
        count = (count < 8) ? (count + 1) : 8;
        saveCount(key, count);

        return true;
    }

    /**
     * Returns 0 for an empty key or when the stored value cannot be read.
     */
    private static int loadCount(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        try {
            return PrefsStore.getInstance().getInt(key + NPStringFog.decode(""), 0);
        } catch (Throwable ignored) {
            return 0;
        }
    }
}
