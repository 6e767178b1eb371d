/*
 * Decides whether an action, identified by an integer key, may run now. It checks network
 * availability, a per-key enable switch and a per-key CounterStats record from ConfigManager2.
 * allow runs the network and enable checks and then tryRecord, which applies the expiry,
 * network-flag, interval and count checks in that order and reports each outcome code to
 * EventReporter. checkPermission runs the same checks, each switched on by its own flag, and
 * reports nothing. Per-key mutable state lives in a CacheEntry in the states map, created lazily
 * through StateFactory and always changed while synchronized on that entry. checkTimeWindow and
 * accumulateTime work on string keys instead.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;
import kotlin.collections.unsigned.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class FrequencyLimiter {

    /**
     * Filled once from ResponseCodes.codes when the instance is built.
     */
    private List<Integer> codeOf = new ArrayList();
    /**
     * Strings already passed to accumulateTime; membership here decides whether the configured
     * start offset is added, so each string receives it at most once.
     */
    private List<String> usedKeys = new ArrayList();
    /**
     * One CacheEntry per integer key, created on demand by getState; each entry is also the lock
     * that guards its own count and timestamp.
     */
    private ConcurrentHashMap<Integer, CacheEntry> states = new ConcurrentHashMap();
    /**
     * Ids whose lifetime in isExpired is raised to at least 604800000 ms (seven days); holds only
     * 1106 after construction.
     */
    private List<Integer> exemptIds = new ArrayList();

    private FrequencyLimiter() {
        this.codeOf.addAll(ResponseCodes.codes);
        this.exemptIds.add(1106);
    }

    /**
     * The byte argument is ignored; it only gives a public constructor that runs the same setup as
     * the private one.
     */
    public FrequencyLimiter(byte b) {
        this();
    }


    /**
     * Allows the action while the key's count is below counter.getRetryCount(), and increments the
     * count on each pass; a limit of zero or less means no limit and leaves the count untouched.
     * With a limit of 3, the first three calls see counts 0, 1 and 2 and pass, and the fourth sees
     * 3 and fails. Nothing in this class lowers the count again, so the limit caps the total
     * number of passes for the entry's lifetime.
     */
    private boolean tryAcquireCount(int key, CounterStats counter) {
        boolean z;
        long total = counter.getRetryCount();
        if (total <= 0) {
            return true;
        }
        CacheEntry state = getState(key);
        // Reading and incrementing under the entry's lock stops two threads from both seeing the
        // same count and together going over the limit.
        synchronized (state) {
            int i = state.state;
            if (i >= total) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode("") + state.state + NPStringFog.decode("") + total);
                z = false;
            } else {
                state.state = i + 1;
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + key + NPStringFog.decode("") + state.state + NPStringFog.decode("") + total);
                z = true;
            }
        }
        return z;
    }

    /**
     * Returns newCount plus the key's configured start time the first time str is seen. It returns
     * newCount unchanged on later calls for the same str, when the key has no config, or when
     * anything throws. Values are milliseconds and the logs show them divided by 1000. Example: a
     * start time of 5000 and a newCount of 2000 give 7000 on the first call for str, and 2000
     * afterwards.
     */
    public final long accumulateTime(String str, int key, long newCount) {
        String str1 = NPStringFog.decode("");
        String str2 = NPStringFog.decode("");
        try {
            CounterStats counter2 = ConfigManager2.fetchFromUrls().getItem(key);
            String str3 = NPStringFog.decode("");
            if (counter2 == null) {
                Logger2.debug(str2, str3 + str + str1 + key + NPStringFog.decode("") + (newCount / 1000) + NPStringFog.decode(""));
                return newCount;
            }
            long startTime = counter2.getStartTime();
            // A string seen before gets a zero offset; an unseen one is recorded here so that the
            // next call takes the zero branch.
            if (this.usedKeys.contains(str)) {
                startTime = 0;
            } else {
                this.usedKeys.add(str);
            }
            long newCount2 = startTime + newCount;
            long newCount3 = newCount2 / 1000;
            Logger2.debug(str2, str3 + str + str1 + key + NPStringFog.decode("") + newCount3 + NPStringFog.decode("") + (startTime / 1000) + NPStringFog.decode("") + (newCount / 1000) + NPStringFog.decode(""));
            return newCount2;
        } catch (Throwable sb) {
            ErrorLogger.logError(sb, new StringBuilder(NPStringFog.decode("")).append(str).append(str1).append(key).append(NPStringFog.decode("")), str2);
            return newCount;
        }
    }

    /**
     * Applies the config checks in a fixed order and stops at the first failure, each with its own
     * EventReporter code: 3010 no config, 3011 expired, 3012 network flag, 3013 interval, 3014
     * count. It reports 3015 on success. With reset set it skips every check, reports 3009 and
     * allows the action. The interval and count checks change per-key state, so they come last,
     * and a refusal by an earlier check leaves that state alone. Any throwable gives false.
     */
    private boolean tryRecord(int key, boolean reset) {
        String str2 = NPStringFog.decode("");
        String str = NPStringFog.decode("");
        try {
            if (reset) {
                EventReporter.getInstance().logErrorCode(key, 3009);
                return true;
            }
            CounterStats counter = ConfigManager2.fetchFromUrls().getItem(key);
            if (counter == null) {
                Logger2.debug(str, str2 + key + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(key, 3010);
                return false;
            }
            // A true result from isExpired means refuse.
            if (isExpired(counter)) {
                EventReporter.getInstance().logErrorCode(key, 3011);
                return false;
            } else if (!checkFlag(counter)) {
                Logger2.debug(str, str2 + key + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(key, 3012);
                return false;
            } else if (!checkInterval(key, counter)) {
                EventReporter.getInstance().logErrorCode(key, 3013);
                return false;
            } else if (!tryAcquireCount(key, counter)) {
                EventReporter.getInstance().logErrorCode(key, 3014);
                return false;
            } else {
                Logger2.debug(str, str2 + key + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(key, 3015);
                return true;
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, a_2.s(key, str2, NPStringFog.decode("")), str);
            return false;
        }
    }

    public static FrequencyLimiter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns -1 for a string with no mapping; checkTimeWindow treats -1 as an unknown key.
     */
    public static int getCode(String key) {
        Integer value = ResponseCodes.keyToCode.get(key);
        if (value != null) {
            return value;
        }
        return -1;
    }

    /**
     * Returns 0 for a string with no mapping.
     */
    public static long getTime(String key) {
        Long value = ResponseCodes.keyToTime.get(key);
        if (value != null) {
            return value;
        }
        return 0L;
    }

    /**
     * Returns the key's existing entry, or one built by a StateFactory for that key; a factory
     * object is created on every call, even when the entry already exists.
     */
    private CacheEntry getState(int key) {
        return CacheUtils.getOrCompute(this.states, key, new StateFactory(this, key));
    }

    /**
     * Always passes on Wi-Fi; on any other network it passes only when the config's
     * getSuccessCount() is nonzero.
     */
    private static boolean checkFlag(CounterStats counter) {
        boolean isWifiConnected = NetworkState.getInstance().isWifi();
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + isWifiConnected);
        if (isWifiConnected) {
            return true;
        }
        if (counter.getSuccessCount() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Interprets getFailCount() as follows: 0 always passes; -1 passes for the first caller only,
     * through the entry's inUse flag; other negative values pass; a positive value is the minimum
     * number of ms between passes, measured from the entry's createdAt, which moves to now on each
     * pass. createdAt starts at 0, so the first positive-interval check passes. Example: an
     * interval of 60000 and a last pass at 100000 give false at 130000 (30000 elapsed) and true at
     * 170000 (70000 elapsed), and createdAt becomes 170000.
     */
    private boolean checkInterval(int obj, CounterStats counter) {
        String str;
        String str2;
        StringBuilder stringBuilder;
        int failCount = counter.getFailCount();
        if (failCount == 0) {
            str = NPStringFog.decode("");
            stringBuilder = new StringBuilder(NPStringFog.decode(""));
            stringBuilder.append(obj);
            str2 = NPStringFog.decode("");
        } else {
            CacheEntry state = getState(obj);
            long currentTimeMillis = System.currentTimeMillis();
            if (failCount != -1) {
                if (failCount <= 0) {
                    return true;
                }
                synchronized (state) {
                    // Because of abs, a clock that jumps backwards still counts as elapsed time.
                    long abs = Math.abs(currentTimeMillis - state.createdAt);
                    long j = abs / 1000;
                    // Integer division before the cast; the value is used only in the log text.
                    long intervalInMillis = (long) (failCount / 1000);
                    if (abs >= ((long) failCount)) {
                        state.createdAt = currentTimeMillis;
                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + obj + NPStringFog.decode("") + j + NPStringFog.decode("") + intervalInMillis + NPStringFog.decode(""));
                        return true;
                    }
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + obj + NPStringFog.decode("") + j + NPStringFog.decode("") + intervalInMillis + NPStringFog.decode(""));
                    return false;
                }
            } else if (state.inUse.compareAndSet(false, true)) {
                str = NPStringFog.decode("");
                stringBuilder = new StringBuilder(NPStringFog.decode(""));
                stringBuilder.append(obj);
                str2 = NPStringFog.decode("");
            } else {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + obj + NPStringFog.decode(""));
                return false;
            }
        }
        // Shared logging and pass path for the interval-0 case and the first -1 caller.
        stringBuilder.append(str2);
        Logger2.debug(str, stringBuilder.toString());
        return true;
    }

    /**
     * Takes the id from getCount() and the lifetime in ms from getTotalBytes(). A lifetime of zero
     * or less returns false unless the id is exempt, in which case the lifetime is raised to at
     * least seven days. Otherwise it returns true when SessionConfig's stored start time is zero
     * or less, or when less than the lifetime has passed since it. Example: a lifetime of 3600000
     * and a start 3000000 ms ago give true, and tryRecord refuses; at 4000000 ms ago it returns
     * false.
     */
    public final boolean isExpired(CounterStats counter) {
        int id = counter.getCount();
        long lifetime = counter.getTotalBytes();
        if (this.exemptIds.contains(id)) {
            lifetime = Math.max(lifetime, 604800000);
        }
        if (lifetime <= 0) {
            return false;
        }
        NetworkState.getInstance();
        long startTime = SessionConfig.getStoredLong();
        String str3 = NPStringFog.decode("");
        String str = NPStringFog.decode("");
        if (startTime <= 0) {
            Logger2.debug(str, str3 + id + NPStringFog.decode("") + startTime + NPStringFog.decode(""));
            return true;
        }
        long abs = Math.abs(System.currentTimeMillis() - startTime);
        long j = abs / 1000;
        long duration = (long) (lifetime / 1000);
        if (abs < lifetime) {
            Logger2.debug(str, str3 + id + NPStringFog.decode("") + j + NPStringFog.decode("") + duration + NPStringFog.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Public gate: network availability (failure reported as 3007) and ActionFilter's switch for
     * the key (failure reported as 3008), then tryRecord. Any throwable gives false.
     */
    public final boolean allow(int key, boolean reset) {
        String str2 = NPStringFog.decode("");
        String str = NPStringFog.decode("");
        try {
            if (!NetworkState.getInstance().isAvailable()) {
                Logger2.debug(str, str2 + key + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(key, 3007);
                return false;
            } else if (!ActionFilter.getInstance().isEnabled(key)) {
                Logger2.debug(str, str2 + key + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(key, 3008);
                return false;
            } else {
                return tryRecord(key, reset);
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, a_2.s(key, str2, NPStringFog.decode("")), str);
            return false;
        }
    }

    /**
     * The same chain as tryRecord, with each check switched by a flag: z the ActionFilter switch,
     * z2 expiry, z3 network flag, z4 interval, z5 count. Network availability and the presence of
     * config are always checked. It returns a boxed Boolean and reports no codes. When z4 or z5 is
     * set, a pass still moves the interval timestamp or uses one unit of the count.
     */
    public final Object checkPermission(int code, boolean z, boolean z2, boolean z3, boolean z4, boolean z5) {
        String str3 = NPStringFog.decode("");
        String str2 = NPStringFog.decode("");
        try {
            if (!NetworkState.getInstance().isAvailable()) {
                Logger2.debug(str2, str3 + code + NPStringFog.decode(""));
                return Boolean.valueOf(false);
            } else if (z && !ActionFilter.getInstance().isEnabled(code)) {
                Logger2.debug(str2, str3 + code + NPStringFog.decode(""));
                return Boolean.valueOf(false);
            } else {
                CounterStats item = ConfigManager2.fetchFromUrls().getItem(code);
                if (item == null) {
                    Logger2.debug(str2, str3 + code + NPStringFog.decode(""));
                    return Boolean.valueOf(false);
                } else if (z2 && isExpired(item)) {
                    return Boolean.valueOf(false);
                } else {
                    if (z3 && !checkFlag(item)) {
                        return Boolean.valueOf(false);
                    }
                    if (z4 && !checkInterval(code, item)) {
                        return Boolean.valueOf(false);
                    }
                    if (z5 && !tryAcquireCount(code, item)) {
                        return Boolean.valueOf(false);
                    }
                    return Boolean.valueOf(true);
                }
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, a_2.s(code, str3, NPStringFog.decode("")), str2);
            return Boolean.valueOf(false);
        }
    }

    /**
     * Maps str to a code. An unknown str gives false without reporting. After the network, switch,
     * config and expiry checks (codes 3007, 3008, 3010, 3011), it returns true when
     * RateLimitedTask has no last time for str (0), or when more than the duration has passed
     * since that time. The duration comes from the config and is 86400000 ms (one day) when the
     * configured value is zero or less. Example: a duration of 0 becomes 86400000; a last time of
     * 1000 and a now of 90000000 give 89999000, which is greater, so the result is true and 3015
     * is reported.
     */
    public final boolean checkTimeWindow(String str, long currentTimeMillis) {
        int code = getCode(str);
        String str2 = NPStringFog.decode("");
        if (code == -1) {
            Logger2.debug(str2, str + NPStringFog.decode(""));
            return false;
        }
        boolean expired;
        try {
            boolean available = NetworkState.getInstance().isAvailable();
            String str4 = NPStringFog.decode("");
            if (!available) {
                Logger2.debug(str2, str + str4 + code + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(code, 3007);
                return false;
            } else if (!ActionFilter.getInstance().isEnabled(code)) {
                Logger2.debug(str2, str + str4 + code + NPStringFog.decode(""));
                EventReporter.getInstance().logErrorCode(code, 3008);
                return false;
            } else {
                CounterStats item = ConfigManager2.fetchFromUrls().getItem(code);
                if (item == null) {
                    Logger2.debug(str2, str + str4 + code + NPStringFog.decode(""));
                    EventReporter.getInstance().logErrorCode(code, 3010);
                    return false;
                } else if (isExpired(item)) {
                    Logger2.debug(str2, str + str4 + code + NPStringFog.decode(""));
                    EventReporter.getInstance().logErrorCode(code, 3011);
                    return false;
                } else {
                    long lastTime = RateLimitedTask.getLastTime(str);
                    long duration = item.getDuration() > 0 ? item.getDuration() : 86400000;
                    if (lastTime == 0) {
                        Logger2.debug(str2, str + str4 + code + NPStringFog.decode(""));
                        EventReporter.getInstance().logErrorCode(code, 3015);
                        return true;
                    }
                    long abs = Math.abs(currentTimeMillis - lastTime);
                    // A strict comparison: an elapsed time exactly equal to the duration is still
                    // inside the window and gives false, reported as 3016.
                    boolean z = abs > duration;
                    long j = abs / 1000;
                    long duration2 = (long) (duration / 1000);
                    String str3 = NPStringFog.decode("");
                    String str5 = NPStringFog.decode("");
                    if (z) {
                        Logger2.debug(str2, str + str4 + code + str5 + j + str3 + duration2 + NPStringFog.decode(""));
                        EventReporter.getInstance().logErrorCode(code, 3015);
                        expired = z;
                    } else {
                        Logger2.debug(str2, str + str4 + code + str5 + j + str3 + duration2 + NPStringFog.decode(""));
                        EventReporter.getInstance().logErrorCode(code, 3016);
                        expired = z;
                    }
                }
            }
        } catch (Throwable th) {
            ErrorLogger.logException(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return false;
        }
        return expired;
    }
}
