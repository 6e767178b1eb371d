/*
 * A static wrapper over one SharedPreferences file that holds per-key timestamps, counters, flags
 * and strings for feature tasks. The file handle and a map of default intervals are created lazily
 * on the first getPrefs call, using that call's Context, and are reused after that. Most entries
 * are stored under a name built by joining a key with a fixed suffix, so a value must be read back
 * with the suffix used to write it. isExpired compares the time read by getRecordedTime with a
 * stored interval, falling back to the map's default. Writes use apply, so they are queued rather
 * than written synchronously.
 */
package cn.jiguang.task;

import app.util.StringFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.logging.Logger2;
import cn.jiguang.util.HashUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class TaskPrefs {

    /**
     * Null until the first getPrefs call; the Context passed on that call opens the file.
     */
    private static SharedPreferences prefs;
    private static List<Integer> pendingIds = new ArrayList<>();
    /**
     * Default intervals in milliseconds, keyed the same way as stored entries. initIntervals fills
     * it with a single one-hour entry, 1000 * 60 * 60 = 3,600,000.
     */
    private static HashMap<String, Long> intervals;

    private static String buildKey(String key1, String key2) {
        return StringFormatter.concat(key1, key2);
    }

    private static void initIntervals() {
        intervals = new HashMap<>();
        intervals.put(buildKey(NPStringFog.decode(""), NPStringFog.decode("")), 1000 * 60 * 60L);
    }

    private static void initPrefs(Context context) {
        prefs = context.getSharedPreferences(NPStringFog.decode(""), 0);
        // The intervals map is built only here, so it exists once prefs does; getCachedInterval
        // depends on that order.
        initIntervals();
    }

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null)
            initPrefs(context);
        return prefs;
    }

    /**
     * The NullPointerException comes from unboxing a null Long when there is no entry. If getPrefs
     * has never run, intervals itself is null, and the same catch handles that too.
     */
    private static long getCachedInterval(String key, String suffix) {
        long time = 0;
        try {
            time = intervals.get(buildKey(key, suffix));
        } catch (NullPointerException e) {
            // 未定义默认间隔时返回 0
        }
        return time;
    }

    /**
     * Goes through saveLong, so the timestamp is stored under saveLong's suffix and reads back
     * through getLong2.
     */
    public static void recordTimestamp(Context context, String key) {
        saveLong(context, key, System.currentTimeMillis());
    }

    public static void saveInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(buildKey(key, NPStringFog.decode("")), value).apply();
    }

    public static void saveIntWithSuffix(Context context, String key, int value) {
        getPrefs(context).edit().putInt(buildKey(NPStringFog.decode(""), StringFormatter.combine(NPStringFog.decode(""), key)), value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(buildKey(NPStringFog.decode(""), key), value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode("") + value);
        getPrefs(context).edit().putLong(buildKey(key, NPStringFog.decode("")), value).apply();
    }

    /**
     * Negative values are dropped silently; zero is still stored.
     */
    public static void saveLongIfValid(Context context, String key, long value) {
        if (value < 0) {
            return;
        }
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode("") + value);
        getPrefs(context).edit().putLong(buildKey(key, NPStringFog.decode("")), value).apply();
    }

    public static void saveFlag(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(buildKey(NPStringFog.decode(""), NPStringFog.decode("")), value).apply();
    }

    public static void saveBoolean(Context context, boolean flag) {
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode("") + flag);
        getPrefs(context).edit().putBoolean(NPStringFog.decode(""), flag).apply();
    }

    /**
     * Blank keys are ignored. If a different key was stored before, the entry named by that old
     * key, which holds the counter that getCountOrMax and incrementCount use, is removed before
     * the new key is saved.
     */
    public static void saveLastKey(Context context, String key) {
        if (HashUtils.isNullOrBlank(key)) return;
        String lastKey = getLastKey(context);
        if (lastKey != null && !lastKey.equals(key)) {
            getPrefs(context).edit().remove(lastKey).apply();
        }
        getPrefs(context).edit().putString(NPStringFog.decode(""), key).apply();
    }

    private static String getLastKey(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), null);
    }

    public static void saveTag(Context context, String value) {
        getPrefs(context).edit().putString(NPStringFog.decode(""), value).apply();
    }

    public static void saveStringValue(Context context, String value) {
        getPrefs(context).edit().putString(NPStringFog.decode(""), value).apply();
    }

    public static int getInt2(Context context, String key) {
        return getPrefs(context).getInt(buildKey(key, NPStringFog.decode("")), 0);
    }

    public static int getIntWithSuffix(Context context, String suffix) {
        return getPrefs(context).getInt(buildKey(NPStringFog.decode(""), StringFormatter.combine(NPStringFog.decode(""), suffix)), 0);
    }

    public static String getString2(Context context, String key) {
        return getPrefs(context).getString(buildKey(NPStringFog.decode(""), key), NPStringFog.decode(""));
    }

    public static long getLong2(Context context, String key) {
        return getPrefs(context).getLong(buildKey(key, NPStringFog.decode("")), 0);
    }

    public static long getRecordedTime(Context context, String key) {
        return getPrefs(context).getLong(buildKey(key, NPStringFog.decode("")), 0);
    }

    public static boolean getFlag(Context context) {
        // Reads true when nothing has been written, while the other boolean reads here default to
        // false.
        return getPrefs(context).getBoolean(buildKey(NPStringFog.decode(""), NPStringFog.decode("")), true);
    }

    public static boolean isFlagSet(Context context) {
        return getPrefs(context).getBoolean(NPStringFog.decode(""), false);
    }

    public static String getPrefString(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), "");
    }

    public static String getStoredId(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), "");
    }

    /**
     * A stored interval for the key wins; otherwise the default from the intervals map is used, or
     * 0 if there is none.
     */
    public static long getTimeOrDefault(Context context, String key) {
        String suffix = NPStringFog.decode("");
        return getPrefs(context).getLong(buildKey(key, suffix), getCachedInterval(key, suffix));
    }

    /**
     * A blank key yields Integer.MAX_VALUE instead of a count; otherwise this returns the counter
     * stored directly under the key, or 0 if it is absent.
     */
    public static int getCountOrMax(Context context, String key) {
        if (HashUtils.isNullOrBlank(key)) return Integer.MAX_VALUE;
        return getPrefs(context).getInt(key, 0);
    }

    public static boolean isReported(Context context) {
        return getPrefs(context).getBoolean(NPStringFog.decode(""), false);
    }

    public static void recordTime(Context context, String key) {
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode(""));
        long currentTime = System.currentTimeMillis();
        getPrefs(context).edit().putLong(buildKey(key, NPStringFog.decode("")), currentTime).apply();
    }

    /**
     * Only a difference strictly greater than the interval counts. Example: recorded 1,000,000
     * with an interval of 3,600,000 expires at 4,600,001 but not at 4,600,000. A key that was
     * never recorded reads as 0, so it is expired for any ordinary interval.
     */
    public static boolean isExpired(Context context, String key) {
        long currentTime = System.currentTimeMillis();
        long recordedTime = getRecordedTime(context, key);
        long interval = getTimeOrDefault(context, key);
        boolean expired = currentTime - recordedTime > interval;
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode("") + expired + NPStringFog.decode("") + currentTime + NPStringFog.decode("") + recordedTime + NPStringFog.decode("") + interval);
        return expired;
    }

    /**
     * Adds one to the counter stored directly under the key last saved by saveLastKey, starting
     * from 0 when absent; getCountOrMax reads the same entry.
     */
    public static void incrementCount(Context context) {
        String[] lastKeyHolder = new String[1];
        lastKeyHolder[0] = getLastKey(context);

        int currentCount = getPrefs(context).getInt(lastKeyHolder[0], 0);
        getPrefs(context).edit().putInt(lastKeyHolder[0], currentCount + 1).apply();
    }

    public static void setReported(Context context) {
        getPrefs(context).edit().putBoolean(NPStringFog.decode(""), true).apply();
    }

    /**
     * Removes every entry in the file, including the last key and the flags; the cached handle and
     * the intervals map stay in memory.
     */
    public static void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    /**
     * Removes only this key's suffixed entry; entries stored under the same key with other
     * suffixes remain.
     */
    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(buildKey(key, NPStringFog.decode(""))).apply();
    }
}
