/*
 * Keeps a record in private SharedPreferences: a type code, an id, a token, a data string, two
 * longs and an optional extra string, with string values encrypted. The record is shared between
 * processes. In the process that isMainProcess accepts, reads go to the preferences, which are
 * first migrated from a StateManager bundle when a marker key is missing. Other processes read a
 * cached Bundle that updateFromBundle replaces. Writes are refused outside that process;
 * commitEdit, holding the shared lock, bumps a counter, commits, checks the counter on disk with
 * up to two retries, reports problems, snapshots the preferences and sends the snapshot when the
 * process name differs from the package name.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.camera.settings.Annotations;
import strings.StringConcat;

import cn.jiguang.bridge.ProcessBridge;
import cn.jiguang.bridge.ServiceBridge;
import cn.jiguang.event.CrashReporter;
import cn.jiguang.event.EventReporter;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AdIdService;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class StateStore {

    /**
     * Elapsed-realtime of the last refresh trigger or of the last accepted bundle; zero means none
     * yet, which lets the first maybeRefresh call through.
     */
    private static volatile long lastRefreshTime;
    /**
     * Minimum gap in milliseconds between two refresh triggers in maybeRefresh.
     */
    private static volatile long refreshIntervalMs = 5000L;
    /**
     * Latest record snapshot used by non-main readers; it is written only under lock but read
     * without it in loadBundle, hence volatile.
     */
    private static volatile Bundle cachedBundle;
    /**
     * Sequence value of cachedBundle, used with cachedStamp to reject a stale bundle; only touched
     * under lock.
     */
    private static long cachedSeq;
    /**
     * Timestamp carried by cachedBundle; an incoming bundle with the same sequence and a smaller
     * timestamp is refused.
     */
    private static long cachedStamp;
    /**
     * Serialises commits, migration and cache replacement so that each snapshot matches what was
     * just written.
     */
    static final Object lock = new Object();

    /**
     * Memoises decrypt by ciphertext; a failed decryption is stored as an empty result, so the
     * same input is not decrypted again.
     */
    private static final ConcurrentHashMap<String, String> decodeCache = new ConcurrentHashMap<>();

    /**
     * Once set, commitWithRetry stops verifying the counter file for the rest of the process's
     * life.
     */
    private static volatile boolean corrupted;
    /**
     * Per-process random value with the low bit forced on so it is never zero; toBundle stamps it
     * into every snapshot.
     */
    private static final long randomId = new SecureRandom().nextLong() | 1L;

    /**
     * Forwards every call to the real editor and mirrors puts and removes into the EditRecord, so
     * fillReport can later compare intended values with what reached disk. For one key the last
     * call wins: a put clears an earlier remove and a remove drops an earlier put.
     */
    public static final class RecordingEditor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;
        private final EditRecord record;
        public RecordingEditor(SharedPreferences.Editor editor, EditRecord record) {
            this.editor = editor; this.record = record;
        }
        @Override public SharedPreferences.Editor putString(String key, String value) { editor.putString(key, value); return track(key, value); }
        @Override public SharedPreferences.Editor putStringSet(String key, Set<String> values) { editor.putStringSet(key, values); return track(key, values); }
        @Override public SharedPreferences.Editor putInt(String key, int value) { editor.putInt(key, value); return track(key, value); }
        @Override public SharedPreferences.Editor putLong(String key, long value) { editor.putLong(key, value); return track(key, value); }
        @Override public SharedPreferences.Editor putFloat(String key, float value) { editor.putFloat(key, value); return track(key, value); }
        @Override public SharedPreferences.Editor putBoolean(String key, boolean value) { editor.putBoolean(key, value); return track(key, value); }
        @Override public SharedPreferences.Editor remove(String key) {
            editor.remove(key); record.values.remove(key); record.removedKeys.add(key); return this;
        }
        /**
         * clear is forwarded but not recorded, so a report does not show keys lost through it.
         */
        @Override public SharedPreferences.Editor clear() { editor.clear(); return this; }
        @Override public boolean commit() { return editor.commit(); }
        @Override public void apply() { editor.apply(); }
        private SharedPreferences.Editor track(String key, Object value) {
            record.removedKeys.remove(key); record.values.put(key, value); return this;
        }
    }

    /**
     * Reads one long from the preferences (after the migration check) in the main process, or from
     * the cached bundle elsewhere; returns 0 when no context can be found.
     */
    public static long getStoredLong(Context context) {
        Context ctx = getAppContext(context);
        if (ctx == null) return 0;
        String key = NPStringFog.decode("");
        if (isMainProcess(ctx)) {
            return getPrefsReady(ctx).getLong(key, 0);
        } else {
            return loadBundle(ctx).getLong(key, 0);
        }
    }

    /**
     * Uses the stored decrypted value and falls back to DeviceIdManager only when that value is
     * empty.
     */
    public static String getIdentifier(Context context) {
        String encrypted = readStored(context, NPStringFog.decode(""));
        return !TextUtils.isEmpty(encrypted) ? encrypted : DeviceIdManager.readIdFromStore(context);
    }

    /**
     * Parses the decrypted id; an empty or non-numeric value gives 0.
     */
    public static long getId(Context context) {
        return parseLongOrDefault(readStored(context, NPStringFog.decode("")), 0L);
    }

    /**
     * True only when the id is positive and the token is non-empty; both reads go through the same
     * process-dependent path.
     */
    public static boolean hasValidId(Context context) {
        return getId(context) > 0 && !TextUtils.isEmpty(getStoredToken(context));
    }

    /**
     * Type 3 must carry a positive id and a non-empty token and data; types 2, 4 and 5 pass with
     * any fields; anything else fails. Example: type 4 with id 0 passes, type 3 with id 0 fails,
     * and type 1, toBundle's default, fails.
     */
    public static boolean isValidRecord(int type, long id, String token, String data) {
        if (type == 3) return id > 0 && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(data);
        return type == 2 || type == 4 || type == 5;
    }

    public static String getStoredToken(Context context) {
        return readStored(context, NPStringFog.decode(""));
    }

    public static String getStoredData(Context context) {
        return readStored(context, NPStringFog.decode(""));
    }

    /**
     * Empty input maps to an empty result without touching the cache; a null from the decryptor
     * also becomes empty and is cached.
     */
    public static String decrypt(String encoded) {
        if (TextUtils.isEmpty(encoded)) return "";
        String cached = decodeCache.get(encoded);
        if (cached != null) return cached;
        String decrypted = AdIdService.decryptString(encoded, PushInitializer.bytesToken);
        String value = decrypted != null ? decrypted : "";
        decodeCache.put(encoded, value);
        return value;
    }

    /**
     * Not cached; an empty result means encryption failed, and saveRecord treats it as such.
     */
    public static String encrypt(String plaintext) {
        if (TextUtils.isEmpty(plaintext)) return "";
        String encrypted = AdIdService.encryptString(plaintext, PushInitializer.bytesToken);
        return encrypted != null ? encrypted : "";
    }

    /**
     * Chooses the same source as getStoredLong and decrypts whatever string is there; an absent
     * key decrypts to an empty result.
     */
    private static String readStored(Context context, String key) {
        Context ctx = getAppContext(context);
        if (ctx == null) return "";
        if (isMainProcess(ctx)) {
            return decrypt(getPrefsReady(ctx).getString(key, ""));
        } else {
            return decrypt(loadBundle(ctx).getString(key, ""));
        }
    }

    /**
     * Example: "12" gives 12; "abc" throws and gives the default; an empty value gives the default
     * without parsing.
     */
    private static long parseLongOrDefault(String value, long defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Long.parseLong(value);
        } catch (Throwable ex) {
            return defaultValue;
        }
    }

    /**
     * Raw access with no initialisation and no migration; internal writers use this so they never
     * re-enter migration.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);
    }

    /**
     * Initialises reporting before the first read, then migrates from StateManager's bundle if the
     * marker key is still absent.
     */
    private static SharedPreferences getPrefsReady(Context context) {
        initialize(context);
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains(NPStringFog.decode(""))) {
            migrateFromBundle(context, prefs);
        }
        return prefs;
    }

    /**
     * Failures are logged and swallowed, so a broken reporter never blocks storage reads.
     */
    private static void initialize(Context context) {
        try {
            StatsReporter.init(context);
        } catch (Throwable ex) {
            String message = NPStringFog.decode("");
            ErrorLogger.logError(NPStringFog.decode(""), message, ex);
        }
    }

    /**
     * Runs before every write while the lock is held; errors are logged only.
     */
    private static void syncStore(Context context) {
        try {
            StatsReporter.reportLater(context);
        } catch (Throwable ex) {
            String message = NPStringFog.decode("");
            ErrorLogger.logError(NPStringFog.decode(""), message, ex);
        }
    }

    /**
     * Main process only. If the marker is absent, migration runs (and sends its own snapshot) and
     * the method returns; otherwise it snapshots under the lock and sends outside it.
     */
    public static void reloadCache(Context context) {
        Context ctx = getAppContext(context);
        if (ctx == null || !isMainProcess(ctx)) return;
        initialize(ctx);
        if (!getPrefs(ctx).contains(NPStringFog.decode(""))) {
            getPrefsReady(ctx);
            return;
        }
        Bundle bundle;
        synchronized (lock) {
            bundle = toBundle(getPrefs(ctx));
        }
        sendIfRemote(ctx, bundle);
    }

    /**
     * Accepts a record snapshot pushed into a non-main process. It returns false on missing input,
     * in the main process, for a record that fails isValidRecord, for a stale bundle, or on any
     * exception. Example: with a cached sequence of 7 and a stamp of 1000, an incoming bundle with
     * sequence 7 and stamp 900 is refused; sequence 8 with stamp 900, or sequence 7 with stamp
     * 1000, is accepted.
     */
    public static boolean updateFromBundle(Context context, Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            Context ctx = getAppContext(context);
            if (ctx == null || bundle == null || !bundle.containsKey(NPStringFog.decode(""))) return false;
            if (isMainProcess(ctx)) return false;
            int action = bundle.getInt(NPStringFog.decode(""));
            String id = decrypt(bundle.getString(NPStringFog.decode("")));
            String token = decrypt(bundle.getString(NPStringFog.decode("")));
            String data = decrypt(bundle.getString(NPStringFog.decode("")));
            if (!isValidRecord(action, parseLongOrDefault(id, 0L), token, data)) {
                Logger2.warn(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode(""))
                        .append(action).toString());
                return false;
            }
            long timestamp = bundle.getLong(NPStringFog.decode(""), 0);
            long seq = bundle.getLong(NPStringFog.decode(""), 0);
            synchronized (lock) {
                if (cachedBundle != null && seq == cachedSeq && timestamp < cachedStamp) {
                    Logger2.warn(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode(""))
                            .append(timestamp).append(NPStringFog.decode("")).append(cachedStamp).toString());
                    return false;
                }
                // The cache keeps its own Bundle copy, so later changes to the caller's bundle do
                // not alter it.
                cachedBundle = new Bundle(bundle);
                cachedSeq = seq;
                cachedStamp = timestamp;
                // Restarts the interval that maybeRefresh waits out.
                lastRefreshTime = SystemClock.elapsedRealtime();
            }
            Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode(""))
                    .append(action).append(NPStringFog.decode("")).append(timestamp).toString());
            return true;
        } catch (Throwable ex) {
            ErrorLogger.logThrowable(ex, new StringBuilder(NPStringFog.decode("")), tag);
        }
        return false;
    }

    /**
     * Marks the record as type 4 and removes four keys, plus a fifth when clearImsi is set. After
     * the commit, onApply hands the record to ReportCache.submit. Returns false without writing
     * outside the main process.
     */
    public static boolean clearState(Context context, final boolean clearImsi) {
        Context ctx = getAppContext(context);
        final String tag = NPStringFog.decode("");
        if (!checkContext(ctx, tag)) return false;
        EditRecord record = new EditRecord(tag) {
            @Override
            public void onApply(Context context) {
                ReportCache.submit(context, this, clearImsi);
            }
        };
        SharedPreferences.Editor editor = wrapEditor(ctx, record)
                .putInt(NPStringFog.decode(""), 4)
                .remove(NPStringFog.decode(""))
                .remove(NPStringFog.decode(""))
                .remove(NPStringFog.decode(""))
                .remove(NPStringFog.decode(""));
        if (clearImsi) editor = editor.remove(NPStringFog.decode(""));
        return commitEdit(ctx, editor, record);
    }

    /**
     * Rejects a non-positive id, an empty token or empty data before encrypting. If any ciphertext
     * comes back empty, it sends a diagnostic event and writes nothing. The timestamp is taken
     * once, so the stored value and the one given to ReportCache.submitTimed are the same.
     */
    public static boolean saveRecord(Context context, long id, String token, String data, String extra) {
        Context ctx = getAppContext(context);
        if (!checkContext(ctx, NPStringFog.decode(""))) return false;
        String tagStr = NPStringFog.decode("");
        if (id <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(data)) {
            Logger2.warn(tagStr, NPStringFog.decode(""));
            return false;
        }
        final String encodedId = encrypt(String.valueOf(id));
        final String encodedToken = encrypt(token);
        final String encodedData = encrypt(data);
        if (TextUtils.isEmpty(encodedId) || TextUtils.isEmpty(encodedToken) || TextUtils.isEmpty(encodedData)) {
            Logger2.errorAll(tagStr, NPStringFog.decode(""));
            JSONObject report = buildDiagnostics(ctx);
            reportEvent(ctx, NPStringFog.decode(""), NPStringFog.decode(""), null, -1L, report);
            return false;
        }
        final long timestamp = System.currentTimeMillis();
        EditRecord rec = new EditRecord(NPStringFog.decode("")) {
            @Override
            public void onApply(Context context) {
                ReportCache.submitTimed(context, this, id, token, data, extra, timestamp);
            }
        };
        SharedPreferences.Editor editor = wrapEditor(ctx, rec)
                .putInt(NPStringFog.decode(""), 3)
                .putString(NPStringFog.decode(""), encodedId)
                .putString(NPStringFog.decode(""), encodedToken)
                .putString(NPStringFog.decode(""), encodedData)
                .putLong(NPStringFog.decode(""), timestamp);
        // The extra string is optional; if its encryption fails, an event is reported but the rest
        // of the record is still committed without it.
        if (!TextUtils.isEmpty(extra)) {
            String encodedExtra = encrypt(extra);
            if (TextUtils.isEmpty(encodedExtra)) {
                Logger2.errorAll(tagStr, NPStringFog.decode(""));
                JSONObject report = buildDiagnostics(ctx);
                reportEvent(ctx, NPStringFog.decode(""), NPStringFog.decode(""), null, -1L, report);
            } else {
                editor.putString(NPStringFog.decode(""), encodedExtra);
            }
        }
        return commitEdit(ctx, editor, rec);
    }

    /**
     * Under the lock it runs syncStore, adds the counter bump to the caller's edits, commits with
     * verification, runs the record's onApply, and snapshots the preferences. Only sending the
     * snapshot happens after the lock is released.
     */
    private static boolean commitEdit(Context context, SharedPreferences.Editor editor, EditRecord record) {
        Bundle bundle;
        String logTag = NPStringFog.decode("");
        boolean committed;
        synchronized (lock) {
            syncStore(context);
            editor = incrementCounter(context, editor, record);
            committed = commitWithRetry(context, editor, record);
            try {
                // onApply runs whether or not the commit succeeded; its exceptions are logged and
                // never change the return value.
                record.onApply(context);
            } catch (Throwable t) {
                Logger2.warn(NPStringFog.decode(""), new StringBuilder(logTag)
                        .append(t.getMessage()).toString());
            }
            bundle = toBundle(getPrefs(context));
        }
        sendIfRemote(context, bundle);
        return committed;
    }

    /**
     * Commits once, then checks that the counter file on disk contains the committed counter. On
     * mismatch it re-bumps and recommits up to two times. Diagnostics are gathered before the
     * first commit, so their file size describes the state before this write. The outcome is
     * recorded on the EditRecord.
     */
    private static boolean commitWithRetry(Context context, SharedPreferences.Editor editor, EditRecord record) {
        String tagStr = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        String rec = record.tag;
        JSONObject report = buildDiagnostics(context);
        long elapsedStart = SystemClock.elapsedRealtime();
        boolean success;
        String message;
        String errorResult = NPStringFog.decode("");

        try {
            success = editor.commit();
            message = null;
        } catch (Throwable ex) {
            Logger2.warn(logTag, StringConcat.startBuilder(rec, NPStringFog.decode("")).append(ex.getMessage()).toString());
            message = ex.toString();
            success = false;
        }

        Logger2.debug(logTag, rec + NPStringFog.decode("") + success);

        int attempt = 0;
        String retryResult = null;
        // Re-increment and commit again while the counter on disk does not match the committed value.
        while (success && !corrupted && !verifyCounterFile(context)) {
            String failResult = NPStringFog.decode("");
            // Retries 1 and 2 each build a fresh editor that writes the persisted counter plus
            // one; a failed commit ends the loop with success false.
            if (attempt < 2) {
                attempt++;
                Logger2.warn(logTag, rec + NPStringFog.decode("") + attempt);
                try {
                    SharedPreferences prefs = getPrefs(context);
                    SharedPreferences.Editor retryEditor = incrementCounter(context, prefs.edit(), record);
                    success = retryEditor.commit();
                    message = tagStr + attempt + NPStringFog.decode("");
                } catch (Throwable rt) {
                    message = new StringBuilder(tagStr).append(attempt).append(NPStringFog.decode("")).append(rt).toString();
                    success = false;
                }
                if (!success) errorResult = failResult;
                continue;
            }
            // After two retries: if the store file was absent before the commit and is still
            // absent, the store is marked corrupted and the write still counts as a success; any
            // other case is a failure.
            long fileSize = report.optLong(NPStringFog.decode(""), -1L);
            if (fileSize < 0 && !getStoreFile(context, NPStringFog.decode("")).exists()) {
                corrupted = true;
                Logger2.warn(logTag, rec + NPStringFog.decode(""));
                retryResult = NPStringFog.decode("");
                break;
            }
            message = kotlin.collections.unsigned.a_2.m(attempt, NPStringFog.decode(""), NPStringFog.decode(""));
            errorResult = failResult;
            success = false;
            break;
        }

        // On success an event is sent only when retries happened or the store was marked
        // corrupted; a first-try success reports nothing.
        if (success) {
            StateManager.cleanup(context);
            if (retryResult == null && attempt > 0) retryResult = kotlin.collections.unsigned.a_2.l(attempt, NPStringFog.decode(""));
            if (retryResult != null) {
                fillReport(context, record, report);
                long latency = SystemClock.elapsedRealtime() - elapsedStart;
                reportEvent(context, NPStringFog.decode(""), rec, retryResult, latency, report);
            }
        } else {
            fillReport(context, record, report);
            long latency = SystemClock.elapsedRealtime() - elapsedStart;
            reportEvent(context, errorResult, rec, message, latency, report);
        }

        // The result message is taken from the branch reached: a plain success, a success after
        // retries or corruption, or the error type.
        record.committed = success;
        record.resultMessage = success ? (retryResult != null ? NPStringFog.decode("") : NPStringFog.decode("")) : errorResult;
        return success;
    }

    /**
     * Uses the persisted counter plus one and ignores uncommitted edits, so two calls before a
     * commit write the same value. The new value is also stored on the record for verification and
     * reports.
     */
    private static SharedPreferences.Editor incrementCounter(Context context, SharedPreferences.Editor editor,
                                                              EditRecord record) {
        SharedPreferences prefs = getPrefs(context);
        String key = NPStringFog.decode("");
        long nextSeq = prefs.getLong(key, 0L) + 1;
        record.counter = nextSeq;
        record.values.put(key, nextSeq);
        return editor.putLong(key, nextSeq);
    }

    /**
     * Every write goes through RecordingEditor, so the record sees each put and remove.
     */
    private static SharedPreferences.Editor wrapEditor(Context context, EditRecord record) {
        return new RecordingEditor(getPrefs(context).edit(), record);
    }

    /**
     * Reads at most 64 KiB of the file, stopping early at end of stream, and searches the text for
     * the current counter between two fixed strings. Example: with counter 5, it looks for the
     * prefix, then 5, then the suffix. A missing file or any exception counts as a mismatch.
     */
    private static boolean verifyCounterFile(Context context) {
        String tag = NPStringFog.decode("");
        FileInputStream fis = null;
        try {
            File counterFile = getStoreFile(context, NPStringFog.decode(""));
            if (!counterFile.exists()) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return false;
            }
            fis = new FileInputStream(counterFile);
            int maxRead = (int) Math.min(counterFile.length(), 64 * 1024);
            byte[] buffer = new byte[maxRead];
            int total = 0;
            int read;
            while (total < buffer.length && (read = fis.read(buffer, total, buffer.length - total)) >= 0) {
                total += read;
            }
            String content = new String(buffer, 0, total, NPStringFog.decode(""));
            String expected = NPStringFog.decode("") + getPrefs(context).getLong(NPStringFog.decode(""), 0L) + NPStringFog.decode("");
            boolean size = content.contains(expected);
            if (!size) {
                Logger2.warn(tag, NPStringFog.decode("") + expected + NPStringFog.decode("") + total);
            }
            return size;
        } catch (Throwable ex) {
            Logger2.warn(tag, NPStringFog.decode("") + ex.getMessage());
            return false;
        } finally {
            if (fis != null) {
                try { fis.close(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Copies the record fields into a new Bundle. The type defaults to 1 when absent, which
     * isValidRecord rejects on the receiving side. randomId is added to every snapshot.
     */
    private static Bundle toBundle(SharedPreferences prefs) {
        Bundle bundle = new Bundle();
        String nm = NPStringFog.decode("");
        bundle.putInt(nm, prefs.getInt(nm, 1));
        nm = NPStringFog.decode("");
        bundle.putString(nm, prefs.getString(nm, ""));
        nm = NPStringFog.decode("");
        bundle.putString(nm, prefs.getString(nm, ""));
        nm = NPStringFog.decode("");
        bundle.putString(nm, prefs.getString(nm, ""));
        nm = NPStringFog.decode("");
        bundle.putLong(nm, prefs.getLong(nm, 0L));
        nm = NPStringFog.decode("");
        bundle.putString(nm, prefs.getString(nm, ""));
        nm = NPStringFog.decode("");
        bundle.putLong(nm, prefs.getLong(nm, 0L));
        bundle.putLong(NPStringFog.decode(""), randomId);
        return bundle;
    }

    /**
     * Captures the store file size (-1 when missing), whether the counter file exists (1 or 0) and
     * whether the current thread is interrupted; errors leave the object partly filled.
     */
    private static JSONObject buildDiagnostics(Context context) {
        JSONObject report = new JSONObject();
        try {
            File prefsFile = getStoreFile(context, NPStringFog.decode(""));
            report.put(NPStringFog.decode(""), prefsFile.exists() ? prefsFile.length() : -1L);
            File counterFile = getStoreFile(context, NPStringFog.decode(""));
            report.put(NPStringFog.decode(""), counterFile.exists() ? 1 : 0);
            report.put(NPStringFog.decode(""), Thread.currentThread().isInterrupted() ? 1 : 0);
        } catch (Throwable ex) {
            ErrorLogger.logThrowable(ex, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
        return report;
    }

    /**
     * Status per recorded put: -1 when the key is missing on disk, 1 when equal, 0 when the same
     * type but a different value, 4 when the types differ. Example: an intended Integer 4 read
     * back as a Long gives 4. Removed keys give 2 when gone and 3 when still present.
     */
    private static void fillReport(Context context, EditRecord record, JSONObject report) {
        try {
            report.put(NPStringFog.decode(""), record.uuid);
            report.put(NPStringFog.decode(""), record.createdAt);
            report.put(NPStringFog.decode(""), record.counter);
            Map<String, ?> current = getPrefs(context).getAll();
            JSONObject statusMap = new JSONObject();
            for (Map.Entry<String, Object> entry : record.values.entrySet()) {
                Object intended = entry.getValue();
                Object actual = current.get(entry.getKey());
                int status;
                if (actual == null) {
                    status = -1;
                } else if (intended != null && intended.getClass() == actual.getClass()) {
                    status = intended.equals(actual) ? 1 : 0;
                } else {
                    status = 4;
                }
                statusMap.put(entry.getKey(), status);
            }
            for (String key : record.removedKeys) {
                statusMap.put(key, current.containsKey(key) ? 3 : 2);
            }
            report.put(NPStringFog.decode(""), statusMap);
            Object counterVal = current.get(NPStringFog.decode(""));
            report.put(NPStringFog.decode(""), counterVal instanceof Long ? (Long) counterVal : -1L);
        } catch (Throwable ex) {
            ErrorLogger.logThrowable(ex, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
    }

    /**
     * Takes one field out of the report and passes it to EventReporter as a separate number (-1
     * when absent). It adds latency, usable space in the data directory, directory state (0
     * missing, 1 read-only, 2 writable), StateManager.isLimited, and the preferences
     * implementation's class name.
     */
    private static void reportEvent(Context context, String type, String tag, String message,
                                     long latency, JSONObject report) {
        String iden = NPStringFog.decode("");
        long billingCycle = report.optLong(iden, -1L);
        report.remove(iden);
        try {
            File storeFile = getStoreFile(context, NPStringFog.decode(""));
            File dir = storeFile.getParentFile();
            report.put(NPStringFog.decode(""), latency);
            report.put(NPStringFog.decode(""), new File(context.getApplicationInfo().dataDir).getUsableSpace());
            report.put(NPStringFog.decode(""), !dir.exists() ? 0 : (dir.canWrite() ? 2 : 1));
            report.put(NPStringFog.decode(""), StateManager.isLimited(context) ? 1 : 0);
            report.put(NPStringFog.decode(""), getPrefs(context).getClass().getName());
        } catch (Throwable ex) {
            ErrorLogger.logThrowable(ex, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
        EventReporter.report(context, NPStringFog.decode(""), NPStringFog.decode(""),
                type, billingCycle, message, tag, report);
    }

    /**
     * Null gives false silently. A non-main process logs a stack trace and sends it to
     * CrashReporter under the caller's tag before returning false.
     */
    private static boolean checkContext(Context context, String callerTag) {
        if (context == null) return false;
        if (isMainProcess(context)) return true;
        String message = Annotations.join(NPStringFog.decode(""), callerTag,
                NPStringFog.decode(""));
        Throwable ex = new Throwable();
        String fullMsg = StringConcat.startBuilder(message, NPStringFog.decode("")).append(Log.getStackTraceString(ex)).toString();
        Logger2.errorAll(NPStringFog.decode(""), fullMsg);
        CrashReporter.report(context, callerTag, ex);
        return false;
    }

    /**
     * Per-write log: a unique id and creation time, the counter set by incrementCounter, the
     * recorded puts and removes, and the outcome set by commitWithRetry. onApply does nothing
     * unless overridden and runs inside commitEdit's locked section.
     */
    public static class EditRecord {
        final String tag;
        final String uuid = generateUuid();
        final long createdAt = System.currentTimeMillis();
        long counter;
        final Map<String, Object> values = new HashMap<>();
        final Set<String> removedKeys = new HashSet<>();
        boolean committed;
        String resultMessage;

        /**
         * Falls back to a time-based string if random UUID generation throws.
         */
        private static String generateUuid() {
            try {
                return UUID.randomUUID().toString();
            } catch (Throwable ex) {
                return NPStringFog.decode("") + System.currentTimeMillis() + NPStringFog.decode("") + System.nanoTime();
            }
        }

        public void onApply(Context context) {}

        public EditRecord(String tag) {
            this.tag = tag;
        }
    }

    /**
     * A null context falls back to AppContext; otherwise the application context is preferred when
     * present.
     */
    private static Context getAppContext(Context context) {
        if (context == null) return AppContext.get();
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /**
     * Any error counts as not main, which routes reads to the bundle path and blocks writes.
     */
    private static boolean isMainProcess(Context context) {
        try {
            return ServiceBridge.isMainProcess(context);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Sends only when the process name is known and differs from the package name; the default
     * process never sends, and errors are logged.
     */
    private static void sendIfRemote(Context context, Bundle bundle) {
        String tag = NPStringFog.decode("");
        try {
            String process = PackageUtils.getProcessName(context);
            if (process == null || process.equals(context.getPackageName())) return;
            ProcessBridge.getInstance().sendToPackage(NPStringFog.decode(""), bundle);
            Logger2.debug(tag, NPStringFog.decode(""));
        } catch (Throwable ex) {
            ErrorLogger.logThrowable(ex, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Double-checked load of the cache. If the marker is present, the preferences are snapshotted;
     * otherwise StateManager supplies a bundle. A null result returns an empty Bundle without
     * caching it, so the next call tries again. A freshly loaded cache starts with sequence 0.
     * maybeRefresh runs on every call, including cache hits.
     */
    private static Bundle loadBundle(Context context) {
        Bundle bundle = cachedBundle;
        if (bundle == null) {
            synchronized (lock) {
                bundle = cachedBundle;
                if (bundle == null) {
                    SharedPreferences prefs = getPrefs(context);
                    if (prefs.contains(NPStringFog.decode(""))) {
                        bundle = toBundle(prefs);
                    } else {
                        bundle = StateManager.fetchBundle(context);
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    } else {
                        cachedBundle = bundle;
                        cachedSeq = 0L;
                        cachedStamp = bundle.getLong(NPStringFog.decode(""), 0L);
                    }
                }
            }
        }
        maybeRefresh(context);
        return bundle;
    }

    /**
     * Rechecks the marker under the lock so concurrent callers migrate only once. It bumps the
     * counter and copies six fields from StateManager's bundle. The commit result is ignored and
     * the snapshot is sent either way.
     */
    private static void migrateFromBundle(Context context, SharedPreferences prefs) {
        Bundle bundle;
        synchronized (lock) {
            if (prefs.contains(NPStringFog.decode(""))) return;
            Bundle stored = StateManager.fetchBundle(context);
            if (stored == null) return;
            syncStore(context);
            EditRecord rec = new EditRecord(NPStringFog.decode(""));
            SharedPreferences.Editor editor = incrementCounter(context, wrapEditor(context, rec), rec)
                    .putInt(NPStringFog.decode(""), stored.getInt(NPStringFog.decode("")))
                    .putString(NPStringFog.decode(""), stored.getString(NPStringFog.decode(""), ""))
                    .putString(NPStringFog.decode(""), stored.getString(NPStringFog.decode(""), ""))
                    .putString(NPStringFog.decode(""), stored.getString(NPStringFog.decode(""), ""))
                    .putLong(NPStringFog.decode(""), stored.getLong(NPStringFog.decode(""), 0))
                    .putString(NPStringFog.decode(""), stored.getString(NPStringFog.decode(""), ""));
            commitWithRetry(context, editor, rec);
            bundle = toBundle(prefs);
        }
        sendIfRemote(context, bundle);
    }

    /**
     * Throttles refresh triggers. Example: with the last trigger at 10000 ms, a call at 12000
     * returns, and a call at 15000 records 15000 and triggers. This uses
     * PackageUtils.isMainProcess, not ServiceBridge.
     */
    private static void maybeRefresh(Context context) {
        if (!PackageUtils.isMainProcess(context)) return;
        long now = SystemClock.elapsedRealtime();
        long last = lastRefreshTime;
        if (last != 0 && now - last < refreshIntervalMs) return;
        lastRefreshTime = now;
        try {
            ProcessBridge.getInstance().triggerEvent();
        } catch (Throwable ex) {
            ErrorLogger.logThrowable(ex, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
    }

    /**
     * Builds a path under a subdirectory of the app's data directory, prefixing the given name;
     * the file is not created here.
     */
    public static File getStoreFile(Context context, String name) {
        return new File(new File(context.getApplicationInfo().dataDir, NPStringFog.decode("")),
                StringConcat.concat(NPStringFog.decode(""), name));
    }
}
