/*
 * Throttles events of types 4, 5 and 88 with rules read from a JSON payload. checkEvent turns the
 * payload into a RateRule via parseRule and buildRule, checks it with isValidRule, and then calls
 * tryAcquire. tryAcquire requires a global counter, raised by increaseCount, to have reached the
 * rule's limit. It also caps how many events of that type pass within a window of rule.period
 * hours. Counters and window starts live in PrefsStore, and the public methods are synchronized on
 * the singleton.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public final class RateLimiter {

    /**
     * Fixes the time zone used for window boundaries, so windows do not shift with the device
     * zone.
     */
    private static final TimeZone timeZone =
            TimeZone.getTimeZone(NPStringFog.decode(""));

    // Accepted rule periods, in hours
    private static final int[] whitelist = {};

    private RateLimiter() {}

    /**
     * Negative stored values are clamped to 0, and read errors also give 0.
     */
    private static int getCount(String key) {
        try {
            int stored = PrefsStore.getInstance().getInt(key, 0);
            return Math.max(stored, 0);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * The payload's type field must equal the requested type, and a nested content object must be
     * present; every other case logs and returns null.
     */
    private RateRule parseRule(int type, JSONObject json) {
        String key = NPStringFog.decode(""),
                prefix = NPStringFog.decode(""),
                mid, tag = NPStringFog.decode("");
        try {
            if (json == null) {
                mid = prefix + type + NPStringFog.decode("");
                Logger2.debug(tag, mid);
                return null;
            } else if (json.optInt(key, -1) != type) {
                mid = NPStringFog.decode("");
                Logger2.debug(tag, mid + type
                        + NPStringFog.decode("") + json.optInt(key, -1));
                return null;
            } else {
                key = NPStringFog.decode("");
                JSONObject content = json.optJSONObject(key);
                if (content == null) {
                    mid = prefix + type + NPStringFog.decode("");
                    Logger2.debug(tag, mid);
                    return null;
                } else {
                    return buildRule(type, content);
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Ignores its byte argument and delegates to the private constructor.
     */
    public RateLimiter(byte b) {
        this();
    }

    // Rounds the time down to the start of its window of the given number of hours.
    private static long floorToHour(long timestamp, int hours) {
        try {
            Calendar cal = Calendar.getInstance(timeZone);
            cal.setTimeInMillis(timestamp);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // With hour 14 and hours 6, 14 - 14 % 6 = 12, giving 12:00:00.000. A zero period
            // throws on the modulo, and the catch returns -1.
            cal.set(Calendar.HOUR_OF_DAY, hour - hour % hours);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            return cal.getTimeInMillis();
        } catch (Throwable ignored) {
            return -1L;
        }
    }

    /**
     * Raises the global counter that tryAcquire compares against rule.limit; at Integer.MAX_VALUE
     * it stops rather than overflow.
     */
    public final synchronized void increaseCount() {
        try {
            int current = getCount(NPStringFog.decode(""));
            if (current >= Integer.MAX_VALUE) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            } else {
                current++;
                PrefsStore.getInstance().putInt2(NPStringFog.decode(""), current);
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + current);
            }
        } catch (Throwable ignored) {
            // swallow
        }
    }

    public static RateLimiter getInstance() {
        return LimiterHolder.getInstance();
    }

    private static boolean isWhitelisted(int period) {
        try {
            // Returns true only when the period matches an entry of whitelist exactly.
            for (int allowed : whitelist) {
                if (allowed == period) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static boolean isLimitedType(int type) {
        // Only these three types are throttled; checkEvent passes every other type
        // unconditionally.
        switch (type) {
            case 4:
            case 5:
            case 88:
                return true;
            default:
                return false;
        }
    }

    /**
     * A rule passes only with a throttled type, limit >= 0, a whitelisted period and maxCount > 0,
     * so the -1 defaults from buildRule for absent fields never pass.
     */
    private static boolean isValidRule(RateRule rule) {
        try {
            if (rule != null && isLimitedType(rule.type)) {
                int limit = rule.limit;
                if (limit >= 0
                        && isWhitelisted(rule.period)) {
                    int maxCount = rule.maxCount;
                    return maxCount > 0;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Any exception denies the event, as does a payload that yields no rule.
     */
    public final synchronized boolean checkEvent(int type, JSONObject payload) {
        String mid, errmid;
        try {
            if (!isLimitedType(type)) {
                return true;
            } else {
                mid = NPStringFog.decode("");
                Logger2.debug(NPStringFog.decode(""), mid + type);
                RateRule rule = parseRule(type, payload);
                if (rule != null) {
                    return tryAcquire(rule);
                } else {
                    errmid = NPStringFog.decode("");
                    mid = NPStringFog.decode("");
                    Logger2.debug(NPStringFog.decode(""), errmid + type + mid);
                    return false;
                }
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Three gates apply in order: the global counter must be at least limit, the window start must
     * be computable, and the per-type count in this window must be below maxCount.
     */
    private synchronized boolean tryAcquire(RateRule rule) {
        String key, mid, errmid;
        try {
            if (rule != null && isValidRule(rule)) {
                StringBuilder errMsg = new StringBuilder();
                mid = NPStringFog.decode("");
                errMsg.append(mid).append(rule.type)
                        .append(NPStringFog.decode(""))
                        .append(rule.limit)
                        .append(NPStringFog.decode(""))
                        .append(rule.period)
                        .append(NPStringFog.decode(""))
                        .append(rule.maxCount);
                Logger2.debug(NPStringFog.decode(""), errMsg.toString());

                int current = getCount(NPStringFog.decode(""));
                // With limit 3 and counter 2 the event is denied; it passes this gate once
                // increaseCount has raised the counter to 3.
                if (current < rule.limit) {
                    mid = NPStringFog.decode("");
                    key = NPStringFog.decode("");
                    Logger2.debug(NPStringFog.decode(""), mid + rule.type
                            + key + current + NPStringFog.decode("") + rule.limit);
                    return false;
                }

                long windowStart = floorToHour(System.currentTimeMillis(), rule.period);
                if (windowStart == -1L) {
                    mid = NPStringFog.decode("");
                    Logger2.debug(NPStringFog.decode(""), mid + rule.type + NPStringFog.decode(""));
                    return false;
                }

                PrefsStore store = PrefsStore.getInstance();
                String windowKey = NPStringFog.decode("") + rule.type;
                String rateKey = NPStringFog.decode("") + rule.type;

                // The stored count only applies to the current window.
                int stored = 0;
                // The saved count applies only while its saved window start equals the current
                // one; a new window restarts the count at 0.
                if (store.getLong(windowKey, -1L) == windowStart) {
                    stored = Math.max(store.getInt(rateKey, 0), 0);
                }

                // Example with period 6 and maxCount 2: calls at 13:00 and 13:30 both fall in the
                // 12:00 window and pass, and a third at 14:00 is denied. A call at 18:05 opens the
                // 18:00 window and passes again.
                if (stored >= rule.maxCount) {
                    errmid = NPStringFog.decode("");
                    mid = NPStringFog.decode("");
                    key = NPStringFog.decode("");
                    Logger2.debug(NPStringFog.decode(""), errmid + rule.type
                            + mid + windowStart + key + stored
                            + NPStringFog.decode("") + rule.maxCount);
                    return false;
                } else {
                    stored++;
                    // The window start and the count are written together, so the next call in the
                    // same window sees the new count.
                    store.putLong2(windowKey, windowStart);
                    store.putInt2(rateKey, stored);

                    errmid = NPStringFog.decode("");
                    mid = NPStringFog.decode("");
                    key = NPStringFog.decode("");
                    Logger2.debug(NPStringFog.decode(""), errmid + rule.type
                            + mid + windowStart + key + stored
                            + NPStringFog.decode("") + rule.maxCount);
                    return true;
                }
            } else {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Absent fields default to -1, which isValidRule rejects, so this returns a rule only when all
     * three values are usable.
     */
    private static RateRule buildRule(int type, JSONObject content) {
        String key, mid;
        try {
            key = NPStringFog.decode("");
            int limit = content.optInt(key, -1);
            key = NPStringFog.decode("");
            int period = content.optInt(key, -1);
            key = NPStringFog.decode("");
            int maxCount = content.optInt(key, -1);

            RateRule rule = new RateRule(type, limit, period, maxCount);
            if (isValidRule(rule)) {
                return rule;
            } else {
                String err = NPStringFog.decode("");
                mid = NPStringFog.decode("");
                key = NPStringFog.decode("");
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(NPStringFog.decode("")).append(type)
                        .append(err).append(limit)
                        .append(mid).append(period)
                        .append(key).append(maxCount);

                Logger2.debug(NPStringFog.decode(""), errMsg.toString());
                return null;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }
}
