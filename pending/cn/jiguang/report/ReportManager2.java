/*
 * Collects timing statistics per type code for the current reporting period, keeps one tracker per
 * type in a process-wide cache, and once a day hands the finished period to a scheduled upload
 * task. Callers feed data through addCount, addDetail, addEvent and handleBundle; each checks the
 * enabled flag in ConfigStore and then fetches the cached TimingTracker for a type code from 1 to
 * 6 through RecordCache. The period start time lives in a static volatile field that mirrors a
 * ConfigStore entry. reportDaily copies that start into a pending slot, then clears both the cache
 * and the start time so the next access opens a new period. uploadPending then rebuilds each
 * tracker for the pending start, serializes it and sends it. Type 6 is the SessionTimer, and
 * positive results from the other types are added to it as paused time.
 */
package cn.jiguang.report;

import app.util.StringFormatter;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.report.ReportSender;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.timing.ActiveTimer;
import cn.jiguang.timing.BackgroundTimer;
import cn.jiguang.timing.PageTimer;
import cn.jiguang.timing.ReportTimingTracker;
import cn.jiguang.timing.SessionTimer;
import cn.jiguang.timing.SessionTimingTracker;
import cn.jiguang.timing.TimingTracker;
import cn.jiguang.util.TaskScheduler;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager2 {
    /**
     * Start of the current period; 0 means not loaded yet. loadStartTime fills it under timeLock,
     * and reportDaily resets it under the same lock.
     */
    private static volatile long cachedStartTime;
    /**
     * Last observed enabled flag, kept only so isEnabled logs a value when it changes rather than
     * on every call.
     */
    private static Boolean cachedEnabled;
    /**
     * Guards loading and resetting of cachedStartTime together with its ConfigStore entry.
     */
    private static final Object timeLock = new Object();
    /**
     * Serializes reportDaily so two concurrent callers cannot both close the same period.
     */
    private static final Object configLock = new Object();

    /**
     * Returns 0 for a null context, when statistics are disabled, or when no tracker exists for
     * the type code; otherwise returns the cached tracker's own duration.
     */
    public static long getDuration(Context context, int type) {
        String TAG = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return 0L;
        }
        if (!isEnabled(context)) {
            Logger2.debug(TAG, NPStringFog.decode(""));
            return 0L;
        }
        // Ensures a period start is loaded or persisted before the tracker lookup.
        loadStartTime(context);
        TimingTracker record = RecordCache.getRecord(context, type);
        if (record == null) {
            Logger2.warn(TAG, NPStringFog.decode("") + type);
            return 0L;
        }
        long duration = record.getDuration();
        Logger2.debug(TAG, NPStringFog.decode("") + type + NPStringFog.decode("") + duration);
        return duration;
    }

    /**
     * Builds an uncached tracker for any start time; uploadPending uses it for the pending period,
     * so the live cache for the current period is left untouched.
     */
    public static TimingTracker createRecord(Context context, int type, long startTime) {
        return newRecordOfType(context, type, startTime);
    }

    /**
     * Maps type codes 1 through 6 to their tracker classes; any other code logs and returns null,
     * and callers treat null as an unknown type.
     */
    private static TimingTracker newRecordOfType(Context context, int type, long startTime) {
        switch (type) {
            case 1:
                return new ReportTimingTracker(context, startTime);
            case 2:
                return new BackgroundTimer(context, startTime);
            case 3:
                return new ActiveTimer(context, startTime);
            case 4:
                return new PageTimer(context, startTime);
            case 5:
                return new SessionTimingTracker(context, startTime);
            case 6:
                return new SessionTimer(context, startTime);
            default:
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + type);
                return null;
        }
    }

    /**
     * Records a count on type 6 with start 1, which passes addCount's positive-start check;
     * because the type is 6, nothing is forwarded to addTotal.
     */
    public static void scheduleReport(Context context) {
        if (!isEnabled(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        } else {
            addCount(context, 6, 1L);
        }
    }

    /**
     * Returns true only when a full day has passed since the last report and a period start
     * exists, in which case the period is closed and an upload is requested.
     */
    public static boolean reportDaily(final Context context) {
        String TAG = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return false;
        } else if (!isEnabled(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return false;
        } else {
            synchronized (configLock) {
                long lastReportTime = ConfigStore.get(context, ConfigItem.dailyReportTime()).longValue();
                // No stored timestamp means this is the first run, so the current time becomes the
                // baseline and the first report comes a day later rather than immediately.
                if (lastReportTime <= 0) {
                    lastReportTime = System.currentTimeMillis();
                    ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailyReportTime().withValue(Long.valueOf(lastReportTime))});
                }
                // Example: a stored time of 1,000 and a now of 86,401,000 differ by exactly
                // 86,400,000 ms, so the period is closed.
                long now = System.currentTimeMillis();
                // Report at most once per day
                if (lastReportTime <= 0 || now - lastReportTime >= 86400000) {
                    // A zero start skips the roll and leaves the daily timestamp unchanged, so a
                    // later call tries again.
                    long start = loadStartTime(context);
                    if (start == 0) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                    } else {
                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + start);
                        // The closing period's start is stored as pending before the live state is
                        // reset, so uploadPending can rebuild that period's trackers after the
                        // reset.
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.pendingReportTime().withValue(Long.valueOf(start))});
                        Logger2.debug(NPStringFog.decode(""), TAG + start);
                        // Dropping the cached trackers forces getRecord to build new ones against
                        // the new start time.
                        RecordCache.clear();
                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                        // The reset happens under timeLock so it cannot interleave with
                        // loadStartTime. The next loadStartTime call then stores a fresh current
                        // time and opens a new period.
                        synchronized (timeLock) {
                            cachedStartTime = 0L;
                            ConfigStore.set(context, new ConfigItem[]{ConfigItem.statsStartTime().withValue(Long.valueOf((long) 0))});
                            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                        }
                        // The daily timestamp advances only after a successful roll, using the
                        // same now that passed the check.
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.dailyReportTime().withValue(Long.valueOf(now))});
                        uploadPending(context);
                        return true;
                    }
                } else {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + lastReportTime + NPStringFog.decode("") + now);
                }
                return false;
            }
        }
    }

    /**
     * Does nothing when no pending start is stored. Otherwise it schedules at most one task per
     * pending start, because the task name is derived from that start and hasTask is checked
     * first.
     */
    public static void uploadPending(final Context context) {
        if (context == null) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
        } else if (!isEnabled(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        } else {
            final long startTime = ConfigStore.get(context, ConfigItem.pendingReportTime()).longValue();
            if (startTime != 0) {
                TaskScheduler scheduler = TaskScheduler.getInstance();
                String taskName = StringFormatter.format(startTime, NPStringFog.decode(""));
                if (!scheduler.hasTask(taskName)) {
                    scheduler.schedule(taskName, new Runnable() {
                        @Override
                        public void run() {
                            String TAG = NPStringFog.decode("");
                            String SUB_TAG = NPStringFog.decode("");
                            try {
                                Logger2.debug(TAG, SUB_TAG + startTime);
                                JSONArray array = new JSONArray();
                                ArrayList<TimingTracker> records = new ArrayList<>();
                                // All six type codes are tried in order; a failure on one is
                                // logged and the others are still collected.
                                int[] types = {1, 2, 3, 4, 5, 6};
                                for (int i = 0; i < types.length; i++) {
                                    try {
                                        // Fresh trackers keyed to the pending start are built,
                                        // then loadState reads their saved data. A tracker is kept
                                        // in the list even if its JSON is null, so flushReport
                                        // still runs on it after a send.
                                        TimingTracker record = ReportManager2.createRecord(context, types[i], startTime);
                                        if (record != null) {
                                            records.add(record);
                                            record.loadState();
                                            JSONObject statsData = record.toJson();
                                            if (statsData != null) {
                                                array.put(statsData);
                                                Logger2.debug(TAG, NPStringFog.decode("") + types[i]);
                                            }
                                        }
                                    } catch (Throwable th) {
                                        Logger2.warn(TAG, NPStringFog.decode("") + types[i] + NPStringFog.decode("") + th.getMessage());
                                    }
                                }
                                // If no tracker produced JSON, nothing is sent and the pending
                                // start stays set, so a later uploadPending call can try again.
                                if (array.length() > 0) {
                                    JSONObject message = new JSONObject();
                                    try {
                                        message.put(NPStringFog.decode(""), array);
                                    } catch (Throwable th2) {
                                    }
                                    ReportSender.send(context, message, NPStringFog.decode(""));
                                    Logger2.debug(TAG, NPStringFog.decode("") + array.length() + NPStringFog.decode(""));
                                    Logger2.debug(TAG, NPStringFog.decode("") + message.toString());
                                    // The pending start is cleared only after the send call
                                    // returns; an exception before this point reaches the outer
                                    // catch with the pending value still stored.
                                    ConfigStore.set(context, new ConfigItem[]{ConfigItem.pendingReportTime().withValue(Long.valueOf(0L))});
                                    Logger2.debug(TAG, NPStringFog.decode(""));
                                    for (TimingTracker tracker : records) {
                                        if (tracker != null) {
                                            try {
                                                // Each tracker is flushed separately, so one failing
                                                // flush does not stop the rest.
                                                tracker.flushReport();
                                            } catch (Throwable e) {
                                                Logger2.warn(TAG, NPStringFog.decode("") + e.getMessage());
                                            }
                                        }
                                    }

                                    Logger2.debug(TAG, NPStringFog.decode("") + startTime);
                                    return;
                                }

                                Logger2.warn(TAG, NPStringFog.decode(""));
                            } catch (Throwable e2) {
                                // Catches anything thrown while building or sending, so a failure
                                // inside the scheduled task is logged instead of propagating into
                                // the scheduler.
                                Logger2.warnWithThrowable(TAG, new StringBuilder(NPStringFog.decode("")).append(e2.getMessage()).toString(), e2);
                            }
                        }
                    }, 3000L);
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + taskName);
                }
            }
        }
    }

    /**
     * The start time must be positive. A positive result from startTiming on any type other than 6
     * is also credited to the session tracker; for example, type 3 returning 500 adds 500 of
     * paused time to type 6.
     */
    public static void addCount(Context context, int type, long startTime) {
        String TAG = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else if (!isEnabled(context)) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (startTime <= 0) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else {
            TimingTracker record = RecordCache.getRecord(context, type);
            if (record == null) {
                Logger2.warn(TAG, NPStringFog.decode("") + type);
                return;
            }
            long result = record.startTiming(startTime);
            Logger2.debug(TAG, NPStringFog.decode("") + type + NPStringFog.decode("") + result + NPStringFog.decode("") + startTime);
            // Type 6 is excluded so the session tracker never credits itself.
            if (type != 6 && result > 0) {
                addTotal(context, result);
            }
        }
    }

    /**
     * Same checks and flow as addCount, but it records a detail carrying a size and an id through
     * recordDetail.
     */
    public static void addDetail(Context context, int type, long startTime, int size, String id) {
        String TAG = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else if (!isEnabled(context)) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (startTime <= 0) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else {
            TimingTracker record = RecordCache.getRecord(context, type);
            if (record == null) {
                Logger2.warn(TAG, NPStringFog.decode("") + type);
                return;
            }
            long result = record.recordDetail(startTime, size, id);
            Logger2.debug(TAG, NPStringFog.decode("") + type + NPStringFog.decode("") + result + NPStringFog.decode("") + startTime
                    + NPStringFog.decode("") + size + NPStringFog.decode("") + id);
            if (type != 6 && result > 0) {
                addTotal(context, result);
            }
        }
    }

    /**
     * Forwards to addDetail on type 6 with start 1, passing the event as the size argument and the
     * name as the id. Because the type is 6, nothing goes to addTotal.
     */
    public static void addEvent(Context context, int event, String name) {
        if (!isEnabled(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        } else {
            addDetail(context, 6, 1L, event, name);
        }
    }

    /**
     * Ignores counts of zero or below. The instanceof check means the count is applied only when
     * the cached type 6 tracker really is a SessionTimer.
     */
    private static void addTotal(Context context, long count) {
        if (context != null && count > 0) {
            TimingTracker record = RecordCache.getRecord(context, 6);
            if ((record instanceof SessionTimer)) {
                ((SessionTimer) record).addPausedTime(count);
            }
        }
    }

    /**
     * Runs the daily check first, whatever the bundle holds. It then reads a start time from the
     * bundle, defaulting to 0. It stops the type 6 timer at that time unless the value is not
     * positive or the skip flag in ConfigStore is set.
     */
    public static void handleBundle(Context context, Bundle bundle) {
        String TAG = NPStringFog.decode("");
        Logger2.debug(TAG, NPStringFog.decode(""));
        if (context == null) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else if (!isEnabled(context)) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else {
            reportDaily(context);
            if (bundle == null) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                return;
            }
            long start = bundle.getLong(NPStringFog.decode(""), 0L);
            if (start <= 0) {
                Logger2.debug(TAG, NPStringFog.decode("") + start);
            } else if (ConfigStore.get(context, ConfigItem.skipBundleStats()).booleanValue()) {
                Logger2.debug(TAG, NPStringFog.decode(""));
            } else {
                // Ensures a period start exists before the type 6 tracker is fetched.
                loadStartTime(context);
                TimingTracker record = RecordCache.getRecord(context, 6);
                if (record == null) {
                    Logger2.warn(TAG, NPStringFog.decode(""));
                    return;
                }
                Logger2.debug(TAG, NPStringFog.decode("") + start);
                record.stopTimer(start);
            }
        }
    }

    public static long getStartTime(Context context) {
        return loadStartTime(context);
    }

    /**
     * Uses double-checked lazy loading: the fast path reads the volatile field without locking.
     * Inside the lock, it prefers the stored value; failing that, it takes the current time and
     * persists it. Every caller then sees the same start until reportDaily resets it.
     */
    private static long loadStartTime(Context context) {
        String TAG = NPStringFog.decode("");
        String SUB_TAG = NPStringFog.decode("");
        if (cachedStartTime == 0) {
            synchronized (timeLock) {
                if (cachedStartTime == 0) {
                    cachedStartTime = ConfigStore.get(context, ConfigItem.statsStartTime()).longValue();
                    if (cachedStartTime == 0) {
                        cachedStartTime = System.currentTimeMillis();
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.statsStartTime().withValue(Long.valueOf(cachedStartTime))});
                        Logger2.debug(NPStringFog.decode(""), SUB_TAG + cachedStartTime);
                    } else {
                        Logger2.debug(NPStringFog.decode(""), TAG + cachedStartTime);
                    }
                }
            }
        }
        return cachedStartTime;
    }

    private static boolean isEnabled(Context context) {
        // Read from ConfigStore on every call, so a change to the flag takes effect on the next
        // call.
        Boolean enabled = ConfigStore.get(context, ConfigItem.statsEnabled());
        // Log only when the flag changes
        if (cachedEnabled == null || !cachedEnabled.equals(enabled)) {
            cachedEnabled = enabled;
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);
        }
        return enabled;
    }


    /**
     * Holds one tracker per type code for the current period. Each is built lazily with the
     * current start time, loaded from saved state, and discarded by clear when a period closes.
     */
    public static class RecordCache {
        private static final Map<Integer, TimingTracker> records = new HashMap();

        public static TimingTracker getRecord(Context context, final int type) {
            TimingTracker record;
            if (context == null) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                return null;
            }
            // A first lookup runs without the lock, then a second runs inside it, so concurrent
            // first calls create and load only one tracker per type.
            TimingTracker existed = records.get(type);
            if (existed == null) {
                synchronized (records) {
                    existed = records.get(type);
                    // Unknown types yield null and are not cached, so each later call for them
                    // tries again.
                    if (existed == null && (record = newRecord(context, type)) != null) {
                        record.loadState();
                        existed = record;
                        records.put(type, existed);
                    }
                }
            }
            return existed;
        }

        public static void clear() {
            synchronized (records) {
                records.clear();
            }
        }

        /**
         * Uses the current period start, which getStartTime creates and persists if none exists.
         */
        private static TimingTracker newRecord(Context context, int type) {
            long startTime = getStartTime(context);
            return createRecord(context, type, startTime);
        }
    }
}
