/*
 * Every method ends in one LogCore.log call with a tag, the caller's subTag, a filter flag, a
 * numeric level, the message and an optional Throwable. The flag is true for the filtered variants
 * and false for the All, Formatted and most Throwable variants. Levels 2 to 6 are the values
 * android.util.Log uses for VERBOSE, DEBUG, INFO, WARN and ERROR. Some methods only delegate to
 * another method here, so their filtering follows the target.
 */
package cn.jiguang.logging;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Logger2 {

    private static Map<Integer, Set<String>> levelFilters = new HashMap<>();
    private static long lastWriteTime = 0L;
    /**
     * The Formatted variants pass this prefix, together with each message, to a_2.p.
     */
    private static String prefix = NPStringFog.decode("");

    /**
     * Verbose 级别日志（常规过滤）
     */
    public static void verbose(String subTag, String message) {
        // The third argument is true here and false in verboseAll; the rest of the call is the
        // same.
        LogCore.log(NPStringFog.decode(""), subTag, true, 2, message, null);
    }

    /**
     * Verbose 级别日志（全量打印）
     */
    public static void verboseAll(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 2, message, null);
    }

    /**
     * Debug 级别日志（常规过滤）
     */
    public static void debug(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, true, 3, message, null);
    }

    /**
     * Debug 级别日志（全量打印）
     */
    public static void debugAll(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 3, message, null);
    }

    /**
     * Debug 级别日志（全量打印，带前缀格式化）
     */
    public static void debugFormatted(String subTag, String message) {
        // a_2.p receives a new StringBuilder, the prefix and the message; its result is logged
        // unfiltered at level 3.
        String fullMsg = kotlin.collections.unsigned.a_2.p(new StringBuilder(), prefix, message);
        LogCore.log(NPStringFog.decode(""), subTag, false, 3, fullMsg, null);
    }

    /**
     * Info 级别日志（常规过滤）
     */
    public static void info(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, true, 4, message, null);
    }

    /**
     * Debug 级别日志（带异常）
     */
    public static void debugWithThrowable(String subTag, String message, Throwable t) {
        // Passes false, the same flag as debugAll, plus the Throwable.
        LogCore.log(NPStringFog.decode(""), subTag, false, 3, message, t);
    }

    /**
     * Warn 级别日志（带异常）
     */
    public static void warnWithThrowable(String subTag, String message, Throwable t) {
        // Apart from errorWithThrowable, the only Throwable variant that passes true.
        LogCore.log(NPStringFog.decode(""), subTag, true, 5, message, t);
    }

    /**
     * Warn 级别日志（全量打印）
     */
    public static void warnAllWithThrowable(String subTag, String message ,Throwable t) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 5, message ,t );
    }

    /**
     * Error 级别日志（带异常）
     */
    public static void errorWithThrowable(String subTag, String message, Throwable t) {
        LogCore.log(NPStringFog.decode(""), subTag, true, 6, message ,t );
    }

    /**
     * Same as errorAllWithThrowable: the unfiltered error path.
     */
    public static  void errorWithThrowableFallback(String subTag, String message, Throwable t) {
        errorAllWithThrowable(subTag, message, t);
    }

    /**
     * Error 级别日志（全量打印）
     */
    public static void errorAllWithThrowable(final String subTag, final String message, final Throwable t) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 6, message ,t );
    }

    /**
     * Info 级别日志（全量打印）
     */
    public static void infoAll(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 4, message, null);
    }

    /**
     * Info 级别日志（全量打印，带前缀格式化）
     */
    public static void infoFormatted(String subTag, String message) {
        String fullMsg = kotlin.collections.unsigned.a_2.p(new StringBuilder(), prefix, message);
        LogCore.log(NPStringFog.decode(""), subTag, false, 4, fullMsg, null);
    }

    /**
     * Warn 级别日志（常规过滤）
     */
    public static void warn(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, true, 5, message, null);
    }

    /**
     * Warn 级别日志（全量打印）
     */
    public static void warnAll(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 5, message, null);
    }

    /**
     * Warn 级别日志（全量打印，带前缀格式化）
     */
    public static void warnFormatted(String subTag, String message) {
        String fullMsg = kotlin.collections.unsigned.a_2.p(new StringBuilder(), prefix, message);
        LogCore.log(NPStringFog.decode(""), subTag, false, 5, fullMsg, null);
    }

    /**
     * Error 级别日志（常规过滤）
     */
    public static void error(String subTag, String message, Throwable t) {
        // Delegates to errorWithThrowable, so it keeps the filtered flag.
        errorWithThrowable(subTag, message, t);
    }

    /**
     * Filtered error without a Throwable; errorAll is its unfiltered counterpart.
     */
    public static void error(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, true, 6, message, null);
    }

    /**
     * Error 级别日志（全量打印）
     */
    public static void errorAll(String subTag, String message) {
        LogCore.log(NPStringFog.decode(""), subTag, false, 6, message, null);
    }

    /**
     * Error 级别日志（全量打印，带前缀格式化）
     */
    public static void errorFormatted(String subTag, String message) {
        String fullMsg = kotlin.collections.unsigned.a_2.p(new StringBuilder(), prefix, message);
        LogCore.log(NPStringFog.decode(""), subTag, false, 6, fullMsg, null);
    }

    /** Notice: an info message that is always printed. */
    public static void notice(String subTag, String message) {
        infoAll(subTag, message);
    }
}
