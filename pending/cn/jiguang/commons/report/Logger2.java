/*
 * Routes debug, info, warn and error calls through a duplicate filter, then by reflection to a
 * static method on JCoreManager. log packs hashes of the key, level, message and throwable message
 * into one long and drops an entry whose long was seen within the last 285 seconds. The class and
 * method are looked up lazily and cached in volatile fields, and each thread reuses its own
 * argument array for the call. resetDedup empties the record of recent entries, so repeats are
 * logged again.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.jiguang.api.JCoreManager;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class Logger2 {
    /**
     * Volatile, so a value published by one thread is seen by the others.
     */
    private static volatile Class<?> proxyClass;
    private static volatile Method proxyMethod;

    private static final AtomicLong sequence = new AtomicLong(0L);
    private static final ConcurrentHashMap<Long, Long> recentLogs = new ConcurrentHashMap<>();

    private static volatile boolean disabled = false;

    /**
     * Each thread reuses its own array for the reflective call, so calls make no new array and
     * threads share none; it needs at least six slots.
     */
    private static final ThreadLocal<Object[]> argBuffer = new ArgBufferThreadLocal();

    private static String tag = NPStringFog.decode("");

    private static Object invokeJCoreMethod(Context context, String string, int bufferReset, String bufferFill, Bundle methodReference, Object... methodReference2) {
        Object obj = null;
        try {
            if (proxyClass == null) {
                // Double-checked locking lets only one thread run the class initialization.
                synchronized (lock) {
                    if (proxyClass == null) {
                        // reading the field forces JCoreManager to be initialized
                        int val = JCoreManager.a;
                        proxyClass = JCoreManager.class;
                    }
                }
            }

            // Two threads may both look up the method; each gets an equivalent Method, so the race
            // only repeats work.
            if (proxyMethod == null) {
                // The parameter types must match exactly, or getDeclaredMethod throws and the
                // catch below returns null.
                proxyMethod = proxyClass.getDeclaredMethod(NPStringFog.decode(""), new Class[]{
                        Context.class,
                        String.class,
                        int.class,
                        String.class,
                        Bundle.class,
                        Object[].class});
            }

            Method method = proxyMethod;
            if (method != null) {
                Object[] buffer = (Object[]) argBuffer.get();
                buffer[0] = null;
                buffer[1] = string;
                buffer[2] = 18;
                buffer[3] = bufferFill;
                buffer[4] = null;
                buffer[5] = methodReference2;
                // The null receiver means the target must be static; any failure, including a
                // non-static target, ends in the catch.
                obj = method.invoke(null, buffer);
            }
        } catch (Throwable e) {
        }

        return obj;
    }

    /**
     * After this, each entry is logged the next time it arrives, even inside the window.
     */
    public static void resetDedup() {
        sequence.incrementAndGet();
        recentLogs.clear();
    }

    private static void log(int level, boolean flag, String key, String message, Throwable throwable) {
        // A null key or message becomes empty, so hashCode cannot throw, and null and "" are
        // treated as the same entry.
        String safeMessage = message != null ? message : "";
        String safeKey = key != null ? key : "";
        int keyHash = safeKey.hashCode();
        int valHash = safeMessage.hashCode();
        int throwHash = 0;
        if (throwable != null) {
            String throwMsg = throwable.getMessage();
            throwHash = throwMsg != null ? throwMsg.hashCode() : 0;
        }
        // Bits 48–63 take the low 16 bits of the key hash, 40–47 the level, 16–39 the low 24 bits
        // of the message hash and 0–15 the low 16 bits of the throwable hash; for Log.WARN (5),
        // bits 40–47 hold 0x05. Distinct entries can produce the same key, and the later one is
        // then treated as a repeat.
        long dedupKey = ((long) (keyHash & 0xffff) << 48)
                | ((long) (level & 0xFF) << 40)
                | ((long) (valHash & 0xffffff) << 16)
                | (long) (throwHash & 0xffff);
        // Mixes the high hash bits, otherwise discarded, into the low bits so they still affect
        // the key.
        dedupKey ^= (keyHash >>> 16) | (valHash >>> 24) | (throwHash >>> 16);

        // skip identical entries logged again within the dedup window
        if (!disabled) {
            long currentTime = System.currentTimeMillis();
            ConcurrentHashMap<Long, Long> cache = Logger2.recentLogs;
            Object cachedTime = cache.get(dedupKey);
            Long time = (Long) cachedTime;
            // A repeat 284 s after its recorded time is dropped; one 286 s after is logged and
            // becomes the new recorded time.
            if (time == null || currentTime - time > dedupWindowMs) {
                // At 1000 entries, CacheUtils.evictHalf runs with factor 0.5 before the new key is
                // stored.
                if (cache.size() >= DEDUP_CACHE_CAPACITY) {
                    CacheUtils.evictHalf(cache, DEDUP_CACHE_CAPACITY, 0.5);
                }
                cache.put(dedupKey, currentTime);
            } else {
                return;
            }
        }

        String fullMessage = safeMessage;
        if (throwable != null) {
            fullMessage = safeMessage + NPStringFog.decode("") + throwable;
        }
        // The receiving method gets the level, flag, message and throwable in this order.
        Object[] args = { level, flag, fullMessage, throwable };
        invokeJCoreMethod(null, NPStringFog.decode(""), 0x12, safeKey, null, args);
    }

    public static void debugWithPrefix(String prefix, String message) {
        // The only level method that passes false for flag; a helper builds the message from tag
        // and message.
        log(Log.DEBUG, false, prefix, kotlin.collections.unsigned.a_2.p(new StringBuilder(), tag, message), null);
    }

    public static void debug(String message, String detail) {
        log(Log.DEBUG, true, message, detail, null);
    }

    public static void warn(String message, String errorStatus, Throwable throwable) {
        log(Log.WARN, true, message, errorStatus, throwable);
    }

    public static void error(String message, String code, Throwable throwable) {
        log(Log.ERROR, true, message, code, throwable);
    }

    public static void info(String message, String detail) {
        log(Log.INFO, true, message, detail, null);
    }

    public static void warnMessage(String message, String detail) {
        log(Log.WARN, true, message, detail, null);
    }

    public static void errorMessage(String message, String detail) {
        log(Log.ERROR, true, message, detail, null);
    }

    /**
     * 285 s is 285,000 ms.
     */
    private static final long dedupWindowMs = TimeUnit.SECONDS.toMillis(285L);

    private static final int DEDUP_CACHE_CAPACITY = 1000;

    private static final Object lock = new Object();
}
