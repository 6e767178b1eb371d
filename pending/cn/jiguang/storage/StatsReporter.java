/*
 * Takes a one-time snapshot of stored preference values and of one store file's size, then on a
 * background task compares the stored encrypted values with ConfigState's current report info and
 * emits a single event. init schedules reportLater under StateStore.lock. reportLater takes the
 * snapshot and queues report through ReportCache.runSafely, so only the snapshot is read under the
 * lock. report decides whether the comparison is worth sending. The static flags initialized and
 * collected stop later calls from scheduling or snapshotting again.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jiguang.task.TaskExecutor;
import cn.jiguang.event.EventReporter;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

final class StatsReporter {
    /**
     * snapshot() fills timestamp with the store file's length in bytes, or -1 when the file does
     * not exist, and report passes it on as its time value.
     */
    public static final class Snapshot {
        final Map<String, Object> values;
        final long timestamp;

        public Snapshot(Map<String, Object> values, long timestamp) {
            this.values = values;
            this.timestamp = timestamp;
        }
    }

    /**
     * Set before the read is attempted, so a snapshot that throws is never retried.
     */
    private static boolean collected;
    private static volatile boolean initialized;

    // Returns 1 on match, 0 on mismatch, -1 if only the stored value is missing,
    // -2 if only the expected value is missing, -3 if the stored value could not be decoded.
    private static int checkField(Map<String, Object> values, String key, String target, JSONArray invalidFields) {
        Object item = values.get(key);
        // A non-String value or a missing key counts as empty, so it is reported as missing (-1)
        // rather than undecodable (-3).
        String raw = item instanceof String ? (String) item : "";
        String actual = TextUtils.isEmpty(raw) ? "" : StateStore.decrypt(raw);
        if (!TextUtils.isEmpty(raw) && TextUtils.isEmpty(actual)) {
            invalidFields.put(key);
            return -3;
        }
        // Both sides empty counts as a match.
        if (TextUtils.isEmpty(actual) && TextUtils.isEmpty(target)) {
            return 1;
        }
        if (TextUtils.isEmpty(actual)) {
            return -1;
        }
        if (TextUtils.isEmpty(target)) {
            return -2;
        }
        return actual.equals(target) ? 1 : 0;
    }

    public static void init(final Context context) {
        if (initialized) {
            return;
        }
        // Set before scheduling, so after the first call init returns at once, even if scheduling
        // then failed.
        initialized = true;
        try {
            TaskExecutor.execute(NPStringFog.decode(""), new Runnable() {
                @Override
                public void run() {
                    synchronized (StateStore.lock) {
                        StatsReporter.reportLater(context);
                    }
                }
            });
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    public static void report(Context context, Map<String, Object> values, long time) {
        String versionKey = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        ConfigState.SdkInfo statsInfo = ConfigState.load(context);
        // A disabled config skips reporting entirely; nothing is sent.
        if (!statsInfo.enabled) {
            Logger2.debug(logTag, NPStringFog.decode(""));
            return;
        }

        try {
            JSONObject report = new JSONObject();
            report.put(NPStringFog.decode(""), time);

            Object savedStatus = values.get(NPStringFog.decode(""));
            // A non-Integer status is written as -1, but the later null check on savedStatus still
            // separates "absent" from "wrong type".
            report.put(NPStringFog.decode(""), savedStatus instanceof Integer ? (Integer)savedStatus : -1);

            long savedRemote = values.get(versionKey) instanceof Long ? (Long) values.get(versionKey) : -1L;
            report.put(NPStringFog.decode(""), savedRemote);

            ConfigState.ReportInfo reportInfo = statsInfo.reportInfo;
            if (reportInfo == null) {
                // Without report info, no field comparison is done; an event carries the config's
                // code, its message, and the detail appended only when non-null.
                EventReporter.report(context, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), statsInfo.code, new StringBuilder().append(statsInfo.message).append(statsInfo.detail != null ? new StringBuilder().append(NPStringFog.decode("")).append(statsInfo.detail).toString() : "").toString(), null, report, null);
                return;
            }

            JSONArray invalidFields = new JSONArray();
            // A non-positive numericId becomes an empty expected value, so a missing stored value
            // scores 1 and a present one scores -2.
            int allService = checkField(values, NPStringFog.decode(""), reportInfo.numericId > 0 ? String.valueOf(reportInfo.numericId) : "", invalidFields);
            int mainService = checkField(values, NPStringFog.decode(""), reportInfo.primaryValue, invalidFields);
            int miniService = checkField(values, NPStringFog.decode(""), reportInfo.secondaryValue, invalidFields);
            int unityService = checkField(values, NPStringFog.decode(""), reportInfo.optionalValue, invalidFields);
            // Skips reporting only when a status is stored, the first three fields score exactly
            // 1, and the fourth scores 1 or -2. For example, 1,1,1,-2 is skipped, while 1,1,1,-1,
            // or any result with no stored status, is reported.
            if (!(savedStatus == null || allService != 1 || mainService != 1 || miniService != 1 || (unityService != 1 && unityService != -2))) {
                Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(unityService).toString());
                return;
            }

            report.put(NPStringFog.decode(""), allService);
            report.put(NPStringFog.decode(""), mainService);
            report.put(NPStringFog.decode(""), miniService);
            report.put(NPStringFog.decode(""), unityService);
            if (invalidFields.length() > 0) {
                report.put(NPStringFog.decode(""), invalidFields);
            }

            String status = NPStringFog.decode("");
            // Absence of a stored status is checked first. After that, an absent stored version is
            // already -1, so it falls in the lower-than branch for any non-negative version, and a
            // higher stored version keeps the default status.
            if (savedStatus == null) {
                status = NPStringFog.decode("");
            } else if (savedRemote == reportInfo.version) {
                status = NPStringFog.decode("");
            } else if (savedRemote < reportInfo.version) {
                status = NPStringFog.decode("");
            }

            report.put(NPStringFog.decode(""), status);
            report.put(NPStringFog.decode(""), reportInfo.source);
            report.put(NPStringFog.decode(""), reportInfo.version);
            report.put(NPStringFog.decode(""), reportInfo.firstExtra);
            report.put(NPStringFog.decode(""), reportInfo.secondExtra);
            report.put(NPStringFog.decode(""), reportInfo.updateTime);
            // Elapsed time since updateTime, which is negative if updateTime lies ahead of the
            // device clock.
            report.put(NPStringFog.decode(""), System.currentTimeMillis() - reportInfo.updateTime);
            EventReporter.report(context, NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), statsInfo.code, null, null, report, null);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder(NPStringFog.decode("")), logTag);
        }
    }

    /**
     * A null snapshot, whether already collected or failed, means nothing is scheduled.
     */
    public static void reportLater(final Context context) {
        final Snapshot snapshot = snapshot(context);
        if (snapshot == null) {
            return;
        }
        final Context context2 = context;
        final Snapshot snapshot2 = snapshot;
        ReportCache.runSafely(new Runnable() {
            @Override
            public void run() {
                StatsReporter.report(context2, snapshot2.values, snapshot2.timestamp);
            }
        });
    }

    /**
     * Copies the values into a new HashMap, so report works on a fixed set and later preference
     * changes cannot alter the comparison.
     */
    private static Snapshot snapshot(Context context) {
        if (collected) {
            return null;
        }
        collected = true;
        try {
            File target = StateStore.getStoreFile(context, NPStringFog.decode(""));
            return new Snapshot(new HashMap<>(StateStore.getPrefs(context).getAll()), target.exists() ? target.length() : -1L);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }
}
