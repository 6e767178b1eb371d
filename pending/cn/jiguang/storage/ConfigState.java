/*
 * Keeps one persisted report record in a checksum-backed file cache, mirrored in memory by a
 * ValueStore, and allows writes only from the main process. submitRecord and updateStatus take
 * LOCK, lazily create the cache and store, load any record already on disk, and build the next
 * record with a sequence one above the current one. saveAndVerify encodes it to JSON, with some
 * fields encrypted, and decodes it back as a self-check. It then runs the file cache's matches
 * check and counts true as success. On failure it caches a downgraded copy and schedules up to
 * three delayed retries. Each thread's first failure reason is collected in failureHolder and
 * passed to ReportCache with every outcome.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.bridge.ServiceBridge;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.CipherUtil;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

import app.util.StringFormatter;
import app.camera.settings.Annotations;

public final class ConfigState {

    /**
     * In-memory holder of the current record. It stays null until ensureInit runs, so getStore can
     * return null.
     */
    private static volatile ValueStore<ReportInfo> infoStore;
    /**
     * Created in ensureInit just before infoStore. Because both fields are volatile, any thread
     * that sees a non-null infoStore also sees this field set.
     */
    private static volatile ChecksumFileCache fileCache;
    /**
     * Set once preload has decoded a record from disk, so later preload calls skip reading the
     * file.
     */
    private static volatile boolean initialized = false;
    private static volatile long retryDelay = 5000L;

    /**
     * Guards submitRecord, updateStatus and the retry runnables, so reading the current sequence
     * and saving the next record happen as one step.
     */
    private static final Object LOCK = new Object();

    // First failure reason and detail recorded on the current thread while reading or saving.
    private static final ThreadLocal<String[]> failureHolder = new ThreadLocal<>();

    /**
     * Index is the retry count: 0 waits 5 s, 1 waits 30 s, 2 waits 120 s. scheduleRetry stops at a
     * count of 3 before indexing, so the clamp to the last entry is never reached.
     */
    private static final long[] RETRY_DELAYS = new long[]{
            5000L,
            30 * 1000L,
            120 * 1000L
    };

    /**
     * Immutable record. decodeRecord accepts only types 2 to 5 with a positive sequence, and type
     * 3 also needs expireTime, token and digest; sequence orders records against each other.
     */
    public static final class ReportInfo {
        public final int type;
        public final long expireTime;
        public final String token;
        public final String digest;
        public final long duration;
        public final String tag;
        public final long sequence;
        public final String channel;
        public final long startTime;
        public final long endTime;

        public ReportInfo(int type, long expireTime, String token, String digest, long duration, String tag, long sequence, String channel, long startTime, long endTime) {
            this.type = type;
            this.expireTime = expireTime;
            this.token = token;
            this.digest = digest;
            this.duration = duration;
            this.tag = tag;
            this.sequence = sequence;
            this.channel = channel;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * Type 1, sequence 0 fallback used when nothing is stored. decodeRecord rejects both
         * values, so this record is never read back from the file, and a record derived from it
         * gets sequence 1.
         */
        public static ReportInfo empty() {
            return new ReportInfo(1, 0L, "", "", 0L, "", 0L, "", 0L, 0L);
        }
    }

    /**
     * Result of fetchSdkInfo. fileSize stays -1 unless the file exists and its length was read.
     */
    public static final class SdkInfo {
        boolean ok;
        ReportInfo info;
        String reason;
        String detail;
        long fileSize = -1;
    }

    private ConfigState() {
    }

    /**
     * Any error from the bridge counts as not the main process, so checkContext refuses the write
     * instead of throwing.
     */
    private static boolean isMainProcess(Context ctx) {
        try {
            return ServiceBridge.isMainProcess(ctx);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Does not call ensureInit, so before initialisation it returns the empty record; callers run
     * tryInit and preload first.
     */
    private static ReportInfo currentInfo() {
        ReportInfo info = infoStore == null ? null : infoStore.get();
        if (info != null) {
            return info;
        }
        return ReportInfo.empty();
    }

    /**
     * Returns -1 when the cache can't be created or its length throws; used only as the size field
     * in reports.
     */
    private static long getLength(Context ctx) {
        try {
            return getFileCache(ctx).length();
        } catch (Throwable t) {
            return -1L;
        }
    }

    /**
     * expireTime, token, digest and tag go through encryptField; the other fields are stored as
     * plain JSON values. Any exception yields null, which saveAndVerify treats as an encoding
     * failure.
     */
    private static byte[] encodeRecord(ReportInfo info) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(NPStringFog.decode(""), info.sequence);
            obj.put(NPStringFog.decode(""), info.channel);
            obj.put(NPStringFog.decode(""), info.startTime);
            obj.put(NPStringFog.decode(""), info.endTime);
            obj.put(NPStringFog.decode(""), info.type);
            obj.put(NPStringFog.decode(""), encryptField(String.valueOf(info.expireTime)));
            obj.put(NPStringFog.decode(""), encryptField(info.token));
            obj.put(NPStringFog.decode(""), encryptField(info.digest));
            obj.put(NPStringFog.decode(""), info.duration);
            obj.put(NPStringFog.decode(""), encryptField(info.tag));
            return obj.toString().getBytes(NPStringFog.decode(""));
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * Rejects a record whose sequence is not positive, whose type is outside 2 to 5, or that is
     * type 3 without expireTime, token and digest. Each rejection, and any parse exception, goes
     * through recordFailure so the thread's failureHolder captures the first reason. Channel,
     * startTime and endTime default to empty or 0 when absent.
     */
    private static ReportInfo decodeRecord(byte[] data) {
        try {
            JSONObject obj = new JSONObject(new String(data, NPStringFog.decode("")));
            long sequence = obj.getLong(NPStringFog.decode(""));
            if (sequence <= 0) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + sequence);
                recordFailure(data, NPStringFog.decode("") + sequence);
                return null;
            }
            int type = obj.getInt(NPStringFog.decode(""));
            if (type != 2 && type != 3 && type != 4 && type != 5) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + type);
                recordFailure(data, NPStringFog.decode("") + type);
                return null;
            }
            // A missing, undecryptable or non-numeric expireTime ends up as 0, which the type 3
            // check below then rejects.
            long expireTime = parseLongOr(decryptField(obj.optString(NPStringFog.decode(""), "")), 0L);
            String token = decryptField(obj.optString(NPStringFog.decode(""), ""));
            String digest = decryptField(obj.optString(NPStringFog.decode(""), ""));
            long duration = obj.optLong(NPStringFog.decode(""), 0L);
            String tag = decryptField(obj.optString(NPStringFog.decode(""), ""));
            if (type == 3 && (expireTime <= 0L || TextUtils.isEmpty(token) || TextUtils.isEmpty(digest))) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                recordFailure(data, NPStringFog.decode(""));
                return null;
            }
            return new ReportInfo(type, expireTime, token, digest, duration, tag, sequence, obj.optString(NPStringFog.decode(""), ""), obj.optLong(NPStringFog.decode(""), 0L), obj.optLong(NPStringFog.decode(""), 0L));
        } catch (Throwable t) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            recordFailure(data, t.toString());
            return null;
        }
    }

    /**
     * For example, "" gives def, "12" gives 12, and "x" gives def because parseLong throws.
     */
    private static long parseLongOr(String s, long def) {
        try {
            return TextUtils.isEmpty(s) ? def : Long.parseLong(s);
        } catch (Throwable t) {
            return def;
        }
    }

    /**
     * Double-checked lazy creation on the class monitor, which is separate from LOCK. The
     * unsynchronised fast path is valid because infoStore is volatile and is assigned last.
     */
    private static void ensureInit(Context context) {
        if (infoStore != null) {
            return;
        }
        synchronized (ConfigState.class) {
            if (infoStore == null) {
                // The error callback keeps the application context when one exists, otherwise the
                // given context.
                final Context finalCtx = context.getApplicationContext() == null ? context : context.getApplicationContext();
                fileCache = new ChecksumFileCache(ChecksumFileCache.resolveFile(context, NPStringFog.decode("")), NPStringFog.decode(""), new ChecksumFileCache.ErrorReporter() {
                    @Override
                    public void onReport(String type, String reason, long dataSize, String message) {
                        // File cache errors are routed into reportFailure, so they also reach the
                        // current thread's failureHolder.
                        report(finalCtx, NPStringFog.decode(""), type, reason, dataSize, message);
                    }
                });
                infoStore = new ValueStore<ReportInfo>(fileCache, new ValueStore.Codec<ReportInfo>() {
                    @Override
                    public byte[] encode(ReportInfo info) {
                        return encodeRecord(info);
                    }

                    @Override
                    public ReportInfo decode(byte[] data) {
                        return decodeRecord(data);
                    }
                });
            }
        }
    }

    /**
     * Raw-typed accessor that returns null until ensureInit has run; the retry runnable handles
     * that null.
     */
    public static ValueStore getStore() {
        return infoStore;
    }

    /**
     * Public entry for the retry runnable; it forces lazy initialisation.
     */
    public static ChecksumFileCache fileCacheFor(Context context) {
        return getFileCache(context);
    }

    private static ChecksumFileCache getFileCache(Context context) {
        ensureInit(context);
        return fileCache;
    }

    private static ValueStore<ReportInfo> storeFor(Context context) {
        ensureInit(context);
        return infoStore;
    }

    /**
     * Loads the disk record into memory at most once. If the file exists but can't be read or
     * decoded, the failure is reported and the store stays empty. currentInfo then falls back to
     * the empty record, so the next sequence restarts at 1, and initialized stays false so the
     * next call reads the file again.
     */
    private static void preload(Context context) {
        if (initialized || (infoStore != null && infoStore.get() != null)) {
            return;
        }
        try {
            byte[] data = getFileCache(context).read();
            ReportInfo info = data == null ? null : decodeRecord(data);
            if (info != null) {
                storeInfo(context, info);
                initialized = true;
            } else if (getFileCache(context).exists()) {
                Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode(""));
                long dataSize = getFileCache(context).length();
                String detail = data == null ? NPStringFog.decode("") : NPStringFog.decode("");
                reportFailure(context, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), dataSize, detail);
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Only forces lazy creation. If that throws, it sends a report for a placeholder record and
     * returns false so the caller does not save. The caller's tag, sequence and dataSize go into
     * the channel, startTime and endTime slots, matching the records built by submitRecord and
     * updateStatus.
     */
    private static boolean tryInit(Context context, int type, long dataSize, String tag, long sequence) {
        try {
            getFileCache(context);
            return true;
        } catch (Throwable t) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            ReportInfo info = new ReportInfo(type, 0L, "", "", 0L, "", 0L, tag, sequence, dataSize);
            ReportCache.send(context, info, 0, false, NPStringFog.decode(""), t.toString(), true, 0L, -1L);
            return false;
        }
    }

    /**
     * Refuses non-main-process callers and missing credentials before taking LOCK. The saved
     * record is type 3, with ts as its duration and alias as its tag, or the previous tag when
     * alias is empty. For example, a stored sequence of 7 produces sequence 8.
     */
    public static boolean submitRecord(Context context, long expireTime, String token, String digest, String alias, long ts, long dataSize, String tag, long sequence) {
        Context ctx = appContext(context);
        if (!checkContext(ctx, NPStringFog.decode(""))) {
            return false;
        }
        if (expireTime <= 0L || TextUtils.isEmpty(token) || TextUtils.isEmpty(digest)) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return false;
        }
        synchronized (LOCK) {
            if (tryInit(ctx, 3, dataSize, tag, sequence)) {
                preload(ctx);
                ReportInfo cur = currentInfo();
                ReportInfo toSave = new ReportInfo(3, expireTime, token, digest, ts, TextUtils.isEmpty(alias) ? cur.tag : alias, cur.sequence + 1L, tag, sequence, dataSize);
                boolean saved = save(ctx, toSave);
                return saved;
            }
            return false;
        }
    }

    /**
     * Writes a type 4 record with the credentials cleared. Its tag is cleared when ok is true and
     * carried over from the current record otherwise; the sequence advances by one as in
     * submitRecord.
     */
    public static boolean updateStatus(Context context, boolean ok, long dataSize, String tag, long sequence) {
        Context ctx = appContext(context);
        if (!checkContext(ctx, NPStringFog.decode(""))) {
            return false;
        }
        synchronized (LOCK) {
            if (tryInit(ctx, 4, dataSize, tag, sequence)) {
                preload(ctx);
                ReportInfo cur = currentInfo();
                ReportInfo toSave = new ReportInfo(4, 0L, "", "", 0L, ok ? "" : cur.tag, cur.sequence + 1L, tag, sequence, dataSize);
                return save(ctx, toSave);
            }
            return false;
        }
    }

    /**
     * Reads straight from the file, without LOCK and without touching the in-memory store. A fresh
     * holder captures the first failure that decodeRecord records. If that holder stays empty,
     * reason falls back to one of two fixed strings depending on whether read returned null.
     */
    public static SdkInfo fetchSdkInfo(Context ctx) {
        SdkInfo result = new SdkInfo();
        result.ok = true;
        String[] holder = new String[2];
        failureHolder.set(holder);
        try {
            Context context = appContext(ctx);
            ChecksumFileCache fc = getFileCache(context);
            boolean exists = fc.exists();
            // When exists is false, this returns with reason unset. If anything above throws, the
            // catch keeps ok at its current value and fills reason and detail from the exception.
            result.ok = exists;
            if (!exists) {
                return result;
            }
            result.fileSize = fc.length();
            byte[] data = fc.read();
            result.info = data == null ? null : decodeRecord(data);
            if (result.info == null) {
                String reason = holder[0];
                if (reason == null) {
                    reason = data == null ? NPStringFog.decode("") : NPStringFog.decode("");
                }
                result.reason = reason;
                result.detail = holder[1];
            }
            return result;
        } catch (Throwable t) {
            result.reason = NPStringFog.decode("");
            result.detail = t.toString();
            return result;
        } finally {
            failureHolder.remove();
        }
    }

    /**
     * First attempt, retry count 0.
     */
    private static boolean save(Context context, ReportInfo info) {
        return saveGuarded(context, info, 0);
    }

    /**
     * Used by the retry runnable with the incremented count.
     */
    public static boolean saveWithCount(Context context, ReportInfo info, int retryCount) {
        return saveGuarded(context, info, retryCount);
    }

    /**
     * Each attempt gets a fresh holder, so reasons from earlier attempts don't leak into this
     * report. The start time feeds the elapsed-time field that sendReport computes.
     */
    private static boolean saveGuarded(Context context, ReportInfo info, int retryCount) {
        failureHolder.set(new String[2]);
        try {
            return saveAndVerify(context, info, retryCount, android.os.SystemClock.elapsedRealtime());
        } finally {
            failureHolder.remove();
        }
    }

    private static boolean saveAndVerify(Context context, ReportInfo info, int retryCount, long elapsedStart) {
        String reportType = null;
        boolean ok = false;
        // A null encoding skips everything below and reaches the final sendReport with reportType
        // set.
        byte[] data = encodeRecord(info);
        if (data == null) {
            reportType = NPStringFog.decode("");
        } else {
            // Round-trip check: a record that decodeRecord would later reject is never written. In
            // that case reportType stays null, so sendReport takes its code from the reason
            // decodeRecord placed in the holder.
            ReportInfo ci = decodeRecord(data);
            if (ci == null) {
                Logger2.errorAll(NPStringFog.decode(""), NPStringFog.decode("") + info.type);
                long dataSize = getLength(context);
                String detail = NPStringFog.decode("") + info.type + NPStringFog.decode("") + info.sequence;
                reportFailure(context, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), dataSize, detail);
            } else {
                boolean written;
                try {
                    // An exception from matches counts the same as false: the record is treated as
                    // not written and goes to the retry path.
                    written = getFileCache(context).matches(data);
                } catch (Throwable t) {
                    ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
                    long dataSize = getLength(context);
                    String detail = NPStringFog.decode("") + info.sequence + NPStringFog.decode("") + t;
                    reportFailure(context, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), dataSize, detail);
                    written = false;
                }
                if (written) {
                    storeInfo(context, info);
                    ok = true;
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + info.type + NPStringFog.decode("") + info.sequence);
                } else {
                    // On failure the record is still cached in memory, with type 3 turned into 2.
                    // The in-memory sequence therefore advances, and the next submitRecord or
                    // updateStatus builds on it.
                    try {
                        storeInfo(context, downgrade(info));
                    } catch (Throwable t) {
                        ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
                    }
                    scheduleRetry(context, info, retryCount);
                }
                // True only for a failure at retry count 3 or more, which scheduleRetry has just
                // ended. Successes and final failures are sent with the last flag true; failures
                // that still have a retry pending are sent with it false.
                boolean willRetry = (!ok && retryCount >= 3);
                String finalType = willRetry ? NPStringFog.decode("") : null;
                sendReport(context, info, retryCount, ok, finalType, ok || willRetry, elapsedStart);
                return ok;
            }
        }
        sendReport(context, info, retryCount, false, reportType, true, elapsedStart);
        return false;
    }

    /**
     * Never moves the sequence backwards. For example, a stored 9 and a new 8 is logged and
     * dropped, while an equal sequence replaces the stored record.
     */
    private static void storeInfo(Context context, ReportInfo info) {
        ValueStore<ReportInfo> s = storeFor(context);
        ReportInfo existing = s.get();
        if (existing != null && existing.sequence > info.sequence) {
            String msg = NPStringFog.decode("") + info.sequence + NPStringFog.decode("") + existing.sequence;
            Logger2.warn(NPStringFog.decode(""), msg);
        } else {
            s.set(info);
        }
    }

    /**
     * Only type 3 changes, to type 2 with every other field kept; other types are returned as they
     * are.
     */
    private static ReportInfo downgrade(ReportInfo info) {
        if (info.type != 3) {
            return info;
        }
        return new ReportInfo(2, info.expireTime, info.token, info.digest, info.duration, info.tag, info.sequence, info.channel, info.startTime, info.endTime);
    }

    /**
     * A failure at count 0 retries after 5 s with count 1, then after 30 s with count 2, then
     * after 120 s with count 3. A failure at count 3 lands in the branch below, which reports and
     * schedules nothing further.
     */
    private static void scheduleRetry(final Context context, final ReportInfo info, final int retryCount) {
        if (retryCount >= 3) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + info.sequence);
            long dataSize = getLength(context);
            String detail = StringFormatter.formatRecord(new StringBuilder(NPStringFog.decode("")), info.sequence, NPStringFog.decode(""));
            reportFailure(context, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), dataSize, detail);
            return;
        }
        final Context appCtx = appContext(context);
        long delay = RETRY_DELAYS[Math.min(retryCount, RETRY_DELAYS.length - 1)];
        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + delay + NPStringFog.decode(""));
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Runs under LOCK so a retry can't interleave with a new submitRecord or
                // updateStatus. It checks the in-memory record first and the disk record second.
                synchronized (ConfigState.getLock()) {
                    ReportInfo applied = null;
                    ValueStore<ReportInfo> s = ConfigState.getStore();
                    ReportInfo current = s == null ? null : s.get();
                    // A newer record in memory supersedes this one, so it is flushed as failed
                    // without writing.
                    if (current != null && current.sequence > info.sequence) {
                        ReportCache.flush(appCtx, info, retryCount + 1, false, NPStringFog.decode(""),
                                NPStringFog.decode("") + current.sequence);
                        return;
                    }
                    try {
                        byte[] data = ConfigState.fileCacheFor(appCtx).read();
                        // No holder is set on this thread, so decode failures here are only
                        // logged.
                        applied = data == null ? null : ConfigState.parseBytes(data);
                    } catch (Throwable ignored) {
                        // fall through with applied == null
                    }
                    // Missing or older on disk means rewrite. Newer on disk means flush as failed.
                    // The same sequence with the same channel counts as success; otherwise it is a
                    // failure that reports the disk channel.
                    if (applied == null || applied.sequence < info.sequence) {
                        ConfigState.saveWithCount(appCtx, info, retryCount + 1);
                    } else if (applied.sequence > info.sequence) {
                        ReportCache.flush(appCtx, info, retryCount + 1, false, NPStringFog.decode(""),
                                NPStringFog.decode("") + applied.sequence);
                    } else if (info.channel != null && info.channel.equals(applied.channel)) {
                        ReportCache.flush(appCtx, info, retryCount + 1, true, null, NPStringFog.decode(""));
                    } else {
                        ReportCache.flush(appCtx, info, retryCount + 1, false, NPStringFog.decode(""),
                                NPStringFog.decode("") + applied.channel);
                    }
                }
            }
        };
        TaskExecutor.schedule(NPStringFog.decode(""), r, delay);
    }

    /**
     * Public entry for callers outside this class, including the file cache's error callback.
     */
    public static void report(Context context, String type, String errorCode, String detail, long dataSize, String message) {
        reportFailure(context, type, errorCode, detail, dataSize, message);
    }

    /**
     * Always logs. Only the first failure on a thread that has a holder is kept, so later failures
     * in the same attempt don't overwrite the reason that is reported.
     */
    private static void reportFailure(Context context, String type, String errorCode, String detail, long dataSize, String message) {
        String composed = StringFormatter.formatLog(NPStringFog.decode(""), errorCode, NPStringFog.decode(""), detail, NPStringFog.decode(""))
                .append(dataSize).toString();
        Logger2.warn(NPStringFog.decode(""), composed);
        String[] holder = failureHolder.get();
        if (holder != null && holder[0] == null) {
            holder[0] = detail;
            holder[1] = message;
        }
    }

    /**
     * Uses the global context because decodeRecord has no context of its own. The size is -1 when
     * there is no context, and all errors are swallowed so decoding never throws from here.
     */
    private static void recordFailure(byte[] data, String reason) {
        try {
            Context ctx = AppContext.get();
            reportFailure(ctx, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), ctx == null ? -1L : getFileCache(ctx).length(), reason);
        } catch (Throwable ignored) {
        }
    }

    /**
     * On success the code is null. Otherwise the code is errorCode, or the holder's first reason
     * when errorCode is null. The detail joins reason and message only when both errorCode and a
     * holder reason exist; otherwise it is the holder's message alone. All errors are swallowed.
     */
    private static void sendReport(Context context, ReportInfo info, int retryCount, boolean cacheHit, String errorCode, boolean disposable, long elapsedStart) {
        try {
            String[] ph = failureHolder.get();
            String finalCode = errorCode;
            String finalDetail;
            if (cacheHit) {
                finalCode = null;
            } else if (finalCode == null && ph != null) {
                finalCode = ph[0];
            }

            if (ph == null) {
                finalDetail = null;
            } else if (errorCode != null && ph[0] != null) {
                finalDetail = ph[0] + NPStringFog.decode("") + ph[1];
            } else {
                finalDetail = ph[1];
            }
            ReportCache.send(context, info, retryCount, cacheHit, finalCode, finalDetail, disposable, SystemClock.elapsedRealtime() - elapsedStart, getLength(context));
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * A null context fails silently. A non-main process fails with an error log that carries the
     * caller's stack trace.
     */
    private static boolean checkContext(Context ctx, String op) {
        if (ctx == null) {
            return false;
        }
        if (isMainProcess(ctx)) {
            return true;
        }
        String detail = Annotations.describe(NPStringFog.decode(""), op, NPStringFog.decode(""));
        Throwable trace = new Throwable();
        String msg = StringFormatter.formatError(detail, NPStringFog.decode(""))
                .append(Log.getStackTraceString(trace))
                .toString();
        Logger2.errorAll(NPStringFog.decode(""), msg);
        return false;
    }

    /**
     * A null context falls back to the global AppContext, which checkContext still checks for
     * null.
     */
    private static Context appContext(Context context) {
        if (context == null) {
            return AppContext.get();
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * Empty input and a null cipher result both give "". A field that fails to encrypt is
     * therefore stored empty, and type 3 decoding later rejects it.
     */
    private static String encryptField(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String r = CipherUtil.encryptString(value, PushInitializer.bytesToken);
        return r == null ? "" : r;
    }

    /**
     * Same empty-string rules as encryptField, so callers never receive null.
     */
    private static String decryptField(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String r = CipherUtil.decryptString(value, PushInitializer.bytesToken);
        return r == null ? "" : r;
    }

    /**
     * Public entry for the retry runnable; it applies the same checks as decodeRecord.
     */
    public static ReportInfo parseBytes(byte[] data) {
        return decodeRecord(data);
    }

    /**
     * Exposes LOCK so the retry runnable can synchronise on the same monitor as the public
     * writers.
     */
    public static Object getLock() {
        return LOCK;
    }
}
