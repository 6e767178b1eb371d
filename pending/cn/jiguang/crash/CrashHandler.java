/*
 * Catches uncaught exceptions for the whole process, stores each crash as a JSON record in a
 * cached array, and queues a background CrashReportTask to send it before passing the crash on to
 * the handler that was installed before. register() must run first: it captures the previous
 * default handler and installs this singleton. uncaughtException guards against a nested call from
 * the same thread, then handleCrash checks the enabled flag and FlagStore, merges the crash into
 * the cache through buildCrashArray and appendCrashRecord, submits the task and waits up to two
 * seconds while TaskExecutor reports the task busy. The enabled flag is kept in SharedPreferences,
 * so it survives restarts.
 */
package cn.jiguang.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.jiguang.task.TaskExecutor;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.FlagStore;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.CacheEntry;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.ResponseInfo;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Handler that was the default when register() ran; handleCrash forwards every crash to it, so
     * the app's normal crash handling still runs. It is null until register().
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    /**
     * Set by register(); it stops a later call from overwriting defaultHandler, even after another
     * handler has replaced this one as the default.
     */
    private volatile boolean registered = false;
    /**
     * Thread currently inside handleCrash, or null; uncaughtException reads it to detect a nested
     * call from the same thread.
     */
    private volatile Thread reportingThread;
    /**
     * Master switch read by isReportBlocked. The constructor loads it from SharedPreferences, and
     * only enable and disable change it, which also save it.
     */
    public volatile boolean enabled = false;

    /**
     * Size cap for the crash cache, 1024 * 1024 = 1,048,576. It is compared against the cached
     * text length plus the new record's text length, both counted in characters.
     */
    private static int maxCacheBytes = 1024 * 1024;

    /**
     * Monitor for waitWhileBusy; wait(remain) releases it and returns on a notify or when the
     * remaining time runs out.
     */
    private final Object lock = new Object();

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, which the JVM does
     * once and thread-safely, so the first getInstance call builds the handler.
     */
    public static final class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();

        public static CrashHandler getInstance() {
            return INSTANCE;
        }
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Reads the saved switch so that a handler enabled in an earlier run stays enabled;
     * readEnabledFlag gives false if the context is null or the preferences fail.
     */
    private CrashHandler() {
        this.enabled = readEnabledFlag(AppContext.getContext(null));
    }

    // 从异常描述中取出以指定后缀结尾的最后一段作为错误名
    private String extractErrorName(Throwable ex) {
        String raw = ex.toString();
        try {
            // split takes a regular expression, so a bad pattern throws PatternSyntaxException,
            // which is caught below. A single piece means no separator was found, and the whole
            // description is used as the name.
            String[] parts = raw.split(NPStringFog.decode(""));
            if (parts.length <= 1) {
                return raw;
            }
            // Scans from the last piece backwards and returns the first one that ends with either
            // suffix. For pieces [p0, p1, p2] where only p0 matches, p0 is returned; if no piece
            // matches, the full text is returned.
            for (int i = parts.length - 1; i >= 0; i--) {
                String part = parts[i];
                if (part.endsWith(NPStringFog.decode(""))
                        || part.endsWith(NPStringFog.decode(""))) {
                    return part;
                }
            }
        } catch (NullPointerException | PatternSyntaxException ignored) {
        }
        return raw;
    }

    /**
     * Static, so callers can read the stored array without the singleton.
     */
    public static JSONArray loadCachedReports(Context context) {
        return FileUtils.readJsonArray(NPStringFog.decode(""));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A nested call on the thread that is already reporting is logged and dropped instead of
        // running handleCrash again and recursing.
        if (this.reportingThread == Thread.currentThread()) {
            Logger2.errorAll(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        this.reportingThread = Thread.currentThread();
        try {
            handleCrash(t, e);
        } finally {
            // Cleared in finally so that a throw from handleCrash does not leave the guard set and
            // silence later crashes on this thread.
            this.reportingThread = null;
        }
    }

    /**
     * Runs on the crashing thread: it saves the crash, submits the task, then waits at most 2000
     * ms so the task can run before the crash is passed on.
     */
    private void handleCrash(Thread thread, Throwable error) {
        if (isReportBlocked()) {
            String tag = NPStringFog.decode("");
            Logger2.verbose(tag, NPStringFog.decode(""));
            // saveCrash repeats the isReportBlocked check itself, so it behaves the same when
            // called on its own.
            saveCrash(error);
            try {
                CrashReportTask task = new CrashReportTask();
                TaskExecutor.submit(NPStringFog.decode(""), task);
                // waitWhileBusy may throw InterruptedException; the catch below logs it like any
                // other failure, and the crash is still forwarded.
                waitWhileBusy(2000L);
            } catch (Throwable t) {
                ErrorLogger.logThrowable(NPStringFog.decode(""), tag, t);
            }
        }
        // Skips forwarding when no handler was captured, or when the captured one is this handler,
        // which would otherwise recurse into uncaughtException.
        if (this.defaultHandler != this && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, error);
        }
    }

    /**
     * Returns true only when reporting is enabled and either no context is available or
     * FlagStore's flag is false. If reporting is disabled, or the flag is set and a context
     * exists, it returns false.
     */
    private boolean isReportBlocked() {
        String tag = NPStringFog.decode("");
        if (!this.enabled) {
            Logger2.verbose(tag, NPStringFog.decode(""));
            return false;
        }
        Context context = AppContext.getContext(null);
        // A null context still returns true, so handleCrash goes ahead; saveCrash then finds no
        // context and only logs an error.
        if (context == null || !FlagStore.getFlag(context)) {
            return true;
        }
        Logger2.verbose(tag, NPStringFog.decode(""));
        return false;
    }

    /**
     * Writes the merged array from buildCrashArray, which already holds the earlier cached
     * records.
     */
    private void saveCrash(Throwable ex) {
        if (!isReportBlocked()) {
            return;
        }
        Context context = AppContext.getContext(null);
        if (context != null) {
            JSONArray crashArray = buildCrashArray(context, ex);
            FileUtils.writeJsonArray(NPStringFog.decode(""), crashArray);
            return;
        }
        Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    private JSONArray buildCrashArray(Context context, Throwable ex) {
        // Empty or unparsable cache text leaves array null and size 0, so appendCrashRecord starts
        // a fresh array. A parse failure discards the old records.
        String content = FileUtils.readFile(NPStringFog.decode(""));
        int size = 0;
        JSONArray array = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                array = new JSONArray(content);
                // size is the character length of the cached text; appendCrashRecord uses it in
                // the cap check.
                size = content.length();
            } catch (JSONException ignored) {
            }
        }
        return appendCrashRecord(context, array, size, ex);
    }

    private JSONArray appendCrashRecord(Context context, JSONArray array, int cachedSize, Throwable ex) {
        long timestamp = System.currentTimeMillis();
        // The record time is the current clock plus DeviceInfo's time offset for this context.
        long timeDelta = DeviceInfo.getTimeOffset(context) + timestamp;
        StringWriter stringWriter = new StringWriter();
        // The full printed stack trace identifies a crash: two crashes merge only when their
        // traces are equal character for character.
        ex.printStackTrace(new PrintWriter(stringWriter));
        String stackTrace = stringWriter.toString();
        if (array == null) {
            array = new JSONArray();
        }
        try {
            JSONObject matched = null;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // The first entry with the same trace has its count raised by one and its time
                // refreshed, and no new entry is added. getString and getInt throw JSONException
                // when a field is missing, which ends the merge in the catch below.
                if (item != null && stackTrace.equals(item.getString(NPStringFog.decode("")))) {
                    item.put(NPStringFog.decode(""), item.getInt(NPStringFog.decode("")) + 1);
                    item.put(NPStringFog.decode(""), timeDelta);
                    matched = item;
                    break;
                }
            }
            if (matched == null) {
                matched = new JSONObject();
                matched.put(NPStringFog.decode(""), timeDelta);
                matched.put(NPStringFog.decode(""), stackTrace);
                matched.put(NPStringFog.decode(""), extractErrorName(ex));
                matched.put(NPStringFog.decode(""), 1);
                matched.put(NPStringFog.decode(""), ResponseInfo.getNetworkExtraInfo(context));
                // Version fields are added only when package info is available; a null versionName
                // is replaced by a fixed default string.
                PackageInfo packageInfo = CacheEntry.getPackageInfo(context, 1);
                if (packageInfo != null) {
                    String versionName = packageInfo.versionName;
                    if (versionName == null) {
                        versionName = NPStringFog.decode("");
                    }
                    String versionCode = String.valueOf(packageInfo.versionCode);
                    matched.put(NPStringFog.decode(""), versionName);
                    matched.put(NPStringFog.decode(""), versionCode);
                }
                // Example: 1,048,000 cached characters plus a 700-character record gives
                // 1,048,700. That is at least 1,048,576, so the oldest entry is overwritten
                // instead of the array growing.
                int projectedSize = cachedSize + matched.toString().length();
                if (projectedSize >= maxCacheBytes) {
                    // 超出缓存上限时替换时间最早的记录
                    long oldestTimestamp = -1L;
                    int oldestIndex = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        long reportTimestamp = item.optLong(NPStringFog.decode(""));
                        // An oldestTimestamp of -1 means nothing is chosen yet, and the strict <
                        // keeps the first of equal times. optLong reads a missing time as 0, so
                        // such entries count as oldest. If every entry is null, index 0 is
                        // replaced.
                        if (oldestTimestamp == -1L || reportTimestamp < oldestTimestamp) {
                            oldestIndex = i;
                            oldestTimestamp = reportTimestamp;
                        }
                    }
                    // put(index, value) overwrites in place, so the array stops growing once the
                    // cap is reached; on an empty array, index 0 is an append.
                    array.put(oldestIndex, matched);
                } else {
                    array.put(matched);
                }
            }
            return array;
        } catch (Throwable ignored) {
            return array;
        }
    }

    private static void saveEnabledFlag(Context context, boolean enabled) {
        try {
            // Mode 0 is Context.MODE_PRIVATE, and apply() writes asynchronously. Any failure, such
            // as a null context, is ignored, so enable and disable never throw from here.
            SharedPreferences prefs = context.getSharedPreferences(NPStringFog.decode(""), 0);
            prefs.edit().putBoolean(NPStringFog.decode(""), enabled).apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Gives false when the key is absent or the preferences cannot be read.
     */
    private static boolean readEnabledFlag(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(NPStringFog.decode(""), 0);
            return prefs.getBoolean(NPStringFog.decode(""), false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Only deletes the named file through FileUtils; it sends nothing itself.
     */
    public static void sendCachedReports(Context context) {
        FileUtils.deleteFileByName(NPStringFog.decode(""));
    }

    /**
     * Sends only when a context exists, DeviceInfo allows reporting and FlagStore's flag is false.
     * Submission errors are logged, not thrown.
     */
    public void reportNow(Context context) {
        String tag = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(tag, NPStringFog.decode(""));
            return;
        }
        if (!DeviceInfo.canReport(context)) {
            return;
        }
        if (FlagStore.getFlag(context)) {
            Logger2.debug(tag, NPStringFog.decode(""));
            return;
        }
        try {
            CrashReportTask task = new CrashReportTask();
            TaskExecutor.submit(NPStringFog.decode(""), task);
        } catch (Throwable t) {
            ErrorLogger.logThrowable(NPStringFog.decode(""), tag, t);
        }
    }

    /**
     * Saves only on a real change, so repeated calls do nothing; the field changes even if saving
     * fails.
     */
    public void enable(Context context) {
        if (!this.enabled) {
            this.enabled = true;
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            saveEnabledFlag(AppContext.getContext(context), this.enabled);
        }
    }

    public void disable(Context context) {
        if (this.enabled) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            this.enabled = false;
            saveEnabledFlag(AppContext.getContext(context), this.enabled);
        }
    }

    /**
     * Being synchronized with both checks makes repeated calls harmless: the previous handler is
     * captured only once, and never as this handler itself. It must be read before
     * setDefaultUncaughtExceptionHandler replaces it.
     */
    public synchronized void register() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        if (this.registered) {
            return;
        }
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.registered = true;
    }

    /**
     * Waits on lock while TaskExecutor reports the class busy. A negative timeout throws
     * IllegalArgumentException, and zero waits with no limit.
     */
    public final void waitWhileBusy(long timeout) throws InterruptedException {
        String busyClass = NPStringFog.decode("");
        synchronized (this.lock) {
            long waitedTotal = 0L;
            long waitStart = System.currentTimeMillis();
            if (timeout < 0L) {
                throw new IllegalArgumentException(NPStringFog.decode(""));
            }
            if (timeout == 0L) {
                while (TaskExecutor.isBusy(busyClass)) {
                    this.lock.wait(0L);
                }
                return;
            }
            while (TaskExecutor.isBusy(busyClass)) {
                long remain = timeout - waitedTotal;
                if (remain <= 0L) {
                    return;
                }
                this.lock.wait(remain);
                // Elapsed time is measured from the start, so an early wakeup shortens the next
                // wait: with a timeout of 2000 and a wake at 1500 ms, remain is 500.
                waitedTotal = System.currentTimeMillis() - waitStart;
            }
        }
    }
}
