/*
 * Supplies per-thread SimpleDateFormat instances, because one instance must not be shared across
 * threads. default_loc_format uses a fixed pattern with Locale.ROOT and UTC, and backs formatDate.
 * getFormat keeps one ThreadLocal per pattern with Locale.ENGLISH, and those formats keep the
 * default time zone rather than UTC.
 */
package cn.jiguang.util;

import com.quaronia.eqnqt.np.NPStringFog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class DateUtils {
    public static String pattern = NPStringFog.decode("");
    private static final TimeZone utcZone = TimeZone.getTimeZone(NPStringFog.decode(""));
    private static final Object lock = new Object();
    /**
     * Maps each pattern to its own ThreadLocal. Entries are added only inside the lock in
     * getFormat and never removed.
     */
    private static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> formatCache = new ConcurrentHashMap();
    private static final ThreadLocal<SimpleDateFormat> default_loc_format = new ThreadLocal<SimpleDateFormat>() {
        public SimpleDateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat(NPStringFog.decode(""), Locale.ROOT);
            format.setTimeZone(DateUtils.getTimeZone());
            return format;
        }

        @Override
        public SimpleDateFormat initialValue() {
            return this.createFormat();
        }
    };

    public DateUtils() {
    }

    public static long addDaysFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        // Field 6 is Calendar.DAY_OF_YEAR, so addDaysFromNow(1) gives the same local time tomorrow
        // and negative values go back. Across a DST change the gap can differ from 86,400,000 ms.
        calendar.add(6, days);
        Date date = calendar.getTime();
        return date.getTime();
    }

    public static String formatNow() {
        return getFormat(NPStringFog.decode("")).format(new Date());
    }

    public static String formatDate(Date date) {
        return default_loc_format.get().format(date);
    }

    /**
     * A lock-free map lookup serves the common case. On a miss, the lookup is repeated under the
     * lock so that two threads cannot install different ThreadLocals for one pattern. Each thread
     * then builds its own format on its first get.
     */
    public static SimpleDateFormat getFormat(String formatPattern) {
        ThreadLocal<SimpleDateFormat> local = formatCache.get(formatPattern);
        if (local == null) {
            synchronized (lock) {
                local = formatCache.get(formatPattern);
                if (local == null) {
                    local = new DateUtils.ThreadLocalDateFormat(formatPattern);
                    formatCache.put(formatPattern, local);
                }
            }
        }

        return local.get();
    }

    public static String formatNowLocal() {
        return getFormat(NPStringFog.decode("")).format(new Date());
    }

    /**
     * A Date holds only an instant, so the UTC calendar does not change the result: it equals the
     * current time.
     */
    public static Date nowUtc() {
        return Calendar.getInstance(utcZone).getTime();
    }

    public static TimeZone getTimeZone() {
        return utcZone;
    }

    /**
     * Lazily creates one English-locale formatter per thread for the pattern given at
     * construction.
     */
    public static class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
        private String pattern = null;

        public ThreadLocalDateFormat(String pattern) {
            this.pattern = pattern;
        }

        public SimpleDateFormat createFormat() {
            return new SimpleDateFormat(this.pattern, Locale.ENGLISH);
        }

        @Override
        public SimpleDateFormat initialValue() {
            return this.createFormat();
        }
    }
}
