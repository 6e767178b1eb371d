/*
 * Hands out per-thread SimpleDateFormat instances cached by pattern, because one SimpleDateFormat
 * is not designed for concurrent use. getFormatter keeps one ThreadLocalFormat per pattern in a
 * ConcurrentHashMap. Each thread gets its own formatter, created with Locale.ENGLISH on its first
 * get. formatTime formats with one fixed pattern.
 */
package cn.jiguang.util2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class DateFormats {

    private static final Object LOCK = new Object();

    public static String formatTime(long millis) {
        SimpleDateFormat format = getFormatter(NPStringFog.decode(""));
        return format.format(new Date(millis));
    }

    private static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> formatCache = new ConcurrentHashMap<>();

    public static SimpleDateFormat getFormatter(String pattern) {
        ThreadLocal<SimpleDateFormat> threadLocal = formatCache.get(pattern);
        if (threadLocal == null) {
            // The check is repeated under LOCK so that concurrent first calls for one pattern
            // share a single ThreadLocal instead of each creating one.
            synchronized (LOCK) {
                threadLocal = formatCache.get(pattern);
                if (threadLocal == null) {
                    threadLocal = new ThreadLocalFormat(pattern);
                    formatCache.put(pattern, threadLocal);
                }
            }
        }
        return threadLocal.get();
    }

    public static class ThreadLocalFormat extends ThreadLocal {

        private String pattern;

        public ThreadLocalFormat(String pattern) {
            this.pattern = pattern;
        }

        public SimpleDateFormat createFormat() {
            return new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

        @Override
        public Object initialValue() {
            return createFormat();
        }

    }

}
