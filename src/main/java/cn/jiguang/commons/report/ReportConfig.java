/*
 * Keeps report settings in three keyed maps and three lists. The maps hold boolean switches, long
 * intervals in milliseconds and int limits, and are ConcurrentHashMaps; the lists hold a
 * whitelist, a blacklist and timestamps, and are CopyOnWriteArrayLists. The constructor seeds
 * default values, and getInterval and getLimit fall back to the same values when the map lacks a
 * key, returning 0 for any other key. isSwitchOn returns false for an unknown key.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用于保存上报的配置参数。
 */
public final class ReportConfig {

    /**
     * 开关，true为开启，false为关闭
     */
    private final Map<String, Boolean> switches = new ConcurrentHashMap<>();

    /**
     * 间隔，毫秒
     */
    private final Map<String, Long> intervals = new ConcurrentHashMap<>();

    /**
     * 整数类参数
     */
    private final Map<String, Integer> limits = new ConcurrentHashMap<>();

    /**
     * Filled by setWhitelist and queried by isInWhitelist; the blacklist below is handled the same
     * way.
     */
    private final List<String> whitelist = new CopyOnWriteArrayList<>();

    private final List<String> blacklist = new CopyOnWriteArrayList<>();

    /**
     * Only setTimestamps writes this list and only getTimestamps reads it; toString leaves it out.
     */
    private final List<Long> timestamps = new CopyOnWriteArrayList<>();

    public final List<Long> getTimestamps() {
        // Returns a read-only view, not a copy, so later setTimestamps calls show through it.
        return Collections.unmodifiableList(timestamps);
    }
    public final void setLimit(String str, int i) {
        // No range check is made, so negative values such as the -90 default are stored as given.
        this.limits.put(str, i);
    }

    public final void setInterval(String str, long j) {
        // Zero or negative values are ignored and the previous entry stays; for example, a key
        // seeded with 800000 still gives 800000 after setInterval(key, 0).
        if (j > 0) {
            this.intervals.put(str, j);
        }
    }

    public final void setSwitch(String str, boolean z) {
        this.switches.put(str, z);
    }

    public final void setTimestamps(List<Long> timestamps) {
        // The list's previous contents are dropped, and the caller's elements are copied in, so
        // later changes to the passed list are not seen.
        this.timestamps.clear();
        this.timestamps.addAll(timestamps);
    }

    public final boolean isSwitchOn(String str) {
        Boolean bool = this.switches.get(str);
        // A missing key and a stored false both give false.
        if (bool != null) {
            return bool;
        }
        return false;
    }

    public ReportConfig() {
//        默认开关均为关闭
        this.switches.put(NPStringFog.decode(""), false);
        this.switches.put(NPStringFog.decode(""), false);
        this.switches.put(NPStringFog.decode(""), false);

//        默认间隔，800000 毫秒
        this.intervals.put(NPStringFog.decode(""), 800000L);
        this.intervals.put(NPStringFog.decode(""), 800000L);
        this.intervals.put(NPStringFog.decode(""), 800000L);

//        默认间隔，1小时
        this.intervals.put(NPStringFog.decode(""), 3600000L);
//        默认间隔，4分钟
        this.intervals.put(NPStringFog.decode(""), 240000L);

        // These four limits are the same values that getLimit returns as fallbacks.
        this.limits.put(NPStringFog.decode(""), 20);
        this.limits.put(NPStringFog.decode(""), -90);
        this.limits.put(NPStringFog.decode(""), 30);
        this.limits.put(NPStringFog.decode(""), 800);
    }

    public final long getInterval(String key) {
        Long value = this.intervals.get(key);
        if (value != null) {
            return value;
        }
//        未配置时返回对应 key 的默认值
        if (NPStringFog.decode("").equals(key)) {
            return 800000L;
        }
        if (NPStringFog.decode("").equals(key)) {
            return 800000L;
        }
        if (NPStringFog.decode("").equals(key)) {
            return 800000L;
        }
        if (NPStringFog.decode("").equals(key)) {
            return 3600000L;
        }
        if (NPStringFog.decode("").equals(key)) {
            return 240000L;
        }
        // Any key not listed above gives 0, which also marks it as unconfigured for callers.
        return 0L;
    }

    public final int getLimit(String str) {
        Integer num = this.limits.get(str);
        if (num != null) {
            return num;
        }
//        未配置时返回对应 key 的默认值，和上面的 getInterval() 方法同理
        if (NPStringFog.decode("").equals(str)) {
            return -90;
        }
        if (NPStringFog.decode("").equals(str)) {
            return 20;
        }
        if (NPStringFog.decode("").equals(str)) {
            return 30;
        }
        if (NPStringFog.decode("").equals(str)) {
            return 800;
        }
        // Any key not listed above gives 0.
        return 0;
    }

    public final void setWhitelist(String str) {
        this.whitelist.clear();
        // The list is cleared first, so null or empty input leaves it empty.
        if (str == null || str.isEmpty()) {
            return;
        }
        // Pieces are stored as split, without trimming; empty pieces from adjacent separators are
        // dropped by the check below.
        String[] split = str.split(NPStringFog.decode(""));
        for (String subStr : split) {
            if (!TextUtils.isEmpty(subStr)) {
                this.whitelist.add(subStr);
            }
        }
    }

    public final boolean isInWhitelist(String str) {
        // Null or empty queries return false; otherwise only the queried string is trimmed before
        // the lookup.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return this.whitelist.contains(str.trim());
    }

    public final void setBlacklist(String str) {
        this.blacklist.clear();
        if (str == null || str.isEmpty()) {
            return;
        }
        // Same rule as the whitelist: pieces are stored untrimmed, and empty ones are skipped.
        String[] split = str.split(NPStringFog.decode(""));
        for (String subStr : split) {
            if (!TextUtils.isEmpty(subStr)) {
                this.blacklist.add(subStr);
            }
        }
    }

    public final boolean isInBlacklist(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return this.blacklist.contains(str.trim());
    }

    @Override
    public final String toString() {
        // Prints switches, intervals, limits and both lists, but not timestamps.
        return new StringBuilder(NPStringFog.decode("")).append(this.switches).append(NPStringFog.decode("")).append(this.intervals).append(NPStringFog.decode("")).append(this.limits).append(NPStringFog.decode("")).append(this.whitelist).append(NPStringFog.decode("")).append(this.blacklist).append('}').toString();
    }
}
