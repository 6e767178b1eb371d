/*
 * Times operations and keeps per-tracker aggregates of the elapsed milliseconds: a count, an
 * integer running mean, min and max, plus per-label tag counts for size samples. Start times sit
 * in one static map shared by all trackers under a global rising id, so any instance can stop a
 * timer started by another, while a purge task periodically drops stale timers as long as that map
 * is non-empty. A stop that finds its start updates one aggregate and queues a debounced write of
 * the report under this tracker's key. loadState reads that file back and flushReport deletes it.
 */
package cn.jiguang.timing;

import android.content.Context;

import cn.jiguang.core.BaseReport;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.TaskScheduler;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingTracker extends BaseReport {

    /**
     * Start timestamps in epoch milliseconds keyed by timer id; static, so shared by all trackers,
     * and every access synchronizes on this map itself.
     */
    private static final Map<Long, Long> startTimes = new HashMap<Long, Long>();
    /**
     * Last issued timer id, only read and incremented under the startTimes lock, so the first id
     * is 1 and ids stay positive, which the stop methods rely on when they reject ids of zero or
     * less.
     */
    private static long nextId = 0L;
    /**
     * Total samples recorded by this tracker across both aggregates: recordDuration and addSample
     * each add one, so it equals the sum of the two aggregate counts unless setCount or loadState
     * overwrote it.
     */
    private int count;
    private TimingTracker.DurationStats durationStats;
    private TimingTracker.SizeStats sizeStats;
    /**
     * Guards the aggregate updates in addSample and recordDuration; the setters, getters and
     * loadState do not take it.
     */
    protected final Object lock = new Object();
    /**
     * Name of the stored report file and the base of taskId; scheduleReport, flushReport and
     * loadState all refuse to run when it is null or empty.
     */
    protected String key;
    /**
     * Scheduler task name for this instance's delayed write; it includes the identity hash, so two
     * trackers with the same key get separate tasks while still writing the same file.
     */
    private String taskId;

    /**
     * Only logs and returns 0; it neither removes timerId from startTimes nor records anything.
     */
    public long stopTimer(long timerId) {
        Logger2.warn(NPStringFog.decode(""),
                NPStringFog.decode(""));
        return 0L;
    }

    /**
     * Same flow as stopAndRecord, but the elapsed time goes into the size aggregate through
     * addSample, tagged with sizeLabel; returns 0 when the id is not positive, was never started,
     * was already stopped or was purged as stale.
     */
    public long stopAndRecordWithSize(long timerId, int sizeLabel, String category) {
        if (timerId <= 0L) {
            Logger2.debug(NPStringFog.decode(""),
                    NPStringFog.decode(""));
            return 0L;
        } else {
            Long startTime;
            boolean isEmpty;
            synchronized (startTimes) {
                // Removing the entry makes each id stoppable once; a second stop with the same id
                // finds null and returns 0.
                startTime = startTimes.remove(timerId);
                isEmpty = startTimes.isEmpty();
            }

            // With no timers left the purge has nothing to do, so its task is cancelled;
            // startTiming schedules it again when the map goes from empty to one entry.
            if (isEmpty) {
                cancelPurge();
            }

            long startTimeVal;
            if (startTime == null) {
                StringBuilder message = new StringBuilder();
                message.append(NPStringFog.decode(""));
                message.append(timerId);
                Logger2.warn(NPStringFog.decode(""), message.toString());
                startTimeVal = 0L;
            } else {
                // Elapsed wall-clock milliseconds, e.g. started at 1000 and stopped at 1750 gives
                // 750; a backwards clock change can make it negative.
                startTimeVal = System.currentTimeMillis() - startTime;
                this.addSample(startTimeVal, sizeLabel);
                // Each successful stop re-arms the delayed write, so a burst of stops ends in one
                // write two seconds after the last one.
                this.scheduleReport();
            }

            return startTimeVal;
        }
    }

    /**
     * Joins entries as tag, separator, value, with another separator between entries; order
     * follows the map's iteration order. Null or empty input gives an empty string, which toJson
     * never writes because it checks for an empty map first.
     */
    public String encodeCounts(Map<String, Integer> counts) {
        if (counts != null && counts.isEmpty() == false) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;

            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                if (!first) {
                    builder.append(NPStringFog.decode(""));
                }

                builder.append(entry.getKey());
                builder.append(NPStringFog.decode(""));
                builder.append(entry.getValue());
                first = false;
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Inverse of encodeCounts: splits on the entry separator, then each entry on the tag
     * separator. Entries that are empty, do not split into exactly two parts, or whose count is
     * not an integer are skipped; the result is never null, and on an unexpected error it holds
     * whatever was parsed so far.
     */
    public Map<String, Integer> decodeCounts(String encodedCounts) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        if (encodedCounts != null && encodedCounts.isEmpty() == false) {
            try {
                String[] entries = encodedCounts.split(NPStringFog.decode(""));
                for (String entryString : entries) {
                    if (entryString != null && entryString.isEmpty() == false) {
                        String[] parts = entryString.split(NPStringFog.decode(""));
                        if (parts.length == 2) {
                            String tag = parts[0];
                            try {
                                int count = Integer.parseInt(parts[1]);
                                // A repeated tag keeps the last value seen.
                                counts.put(tag, count);
                            } catch (NumberFormatException e) {
                                Logger2.warn(NPStringFog.decode(""),
                                        NPStringFog.decode("") + tag);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.warnWithThrowable(NPStringFog.decode(""),
                        NPStringFog.decode("") + encodedCounts, e);
            }

            return counts;
        } else {
            return counts;
        }
    }

    @Override
    public JSONObject toJson() {
        // Nothing has been recorded, or the count was set to zero or below, so null is returned
        // instead of an empty report.
        if (this.count <= 0) {
            return null;
        } else {
            JSONObject json = new JSONObject();

            try {
                json.put(NPStringFog.decode(""), this.count);
                // Each aggregate is written only if it has been created, by a recorded sample or
                // by loadState, so a tracker that only used one stop method emits only that
                // section.
                if (this.durationStats != null) {
                    JSONObject durationJson = new JSONObject();
                    durationJson.put(NPStringFog.decode(""), DurationStats.getCount(this.durationStats));
                    durationJson.put(NPStringFog.decode(""), DurationStats.getMean(this.durationStats));
                    durationJson.put(NPStringFog.decode(""), DurationStats.getMin(this.durationStats));
                    durationJson.put(NPStringFog.decode(""), DurationStats.getMax(this.durationStats));
                    json.put(NPStringFog.decode(""), durationJson);
                }

                if (this.sizeStats != null) {
                    JSONObject sizeJson = new JSONObject();
                    sizeJson.put(NPStringFog.decode(""), SizeStats.getCount(this.sizeStats));
                    sizeJson.put(NPStringFog.decode(""), SizeStats.getMean(this.sizeStats));
                    sizeJson.put(NPStringFog.decode(""), SizeStats.getMin(this.sizeStats));
                    sizeJson.put(NPStringFog.decode(""), SizeStats.getMax(this.sizeStats));
                    // The tag counts go in only when non-empty, packed into one string by
                    // encodeCounts.
                    if (SizeStats.getCounts(this.sizeStats) != null && !SizeStats.getCounts(this.sizeStats).isEmpty()) {
                        String encodedCounts = this.encodeCounts(SizeStats.getCounts(this.sizeStats));

                        sizeJson.put(NPStringFog.decode(""), encodedCounts);
                    }

                    json.put(NPStringFog.decode(""), sizeJson);
                }
            } catch (JSONException e) {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append(NPStringFog.decode(""));
                errorMsg.append(e.getMessage());

                Logger2.warn(NPStringFog.decode(""), errorMsg.toString());
                return null;
            }

            return json;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds one sample to the size aggregate and bumps the tracker total; sizeLabel is counted
     * under its decimal string as the tag.
     */
    public void addSample(long duration, int sizeLabel) {
        synchronized (this.lock) {
            ++this.count;
            if (this.sizeStats == null) {
                this.sizeStats = new SizeStats();
            }

            int totalCount = SizeStats.getCount(this.sizeStats) + 1;
            SizeStats.setCount(this.sizeStats, totalCount);
            // incremental running mean
            long mean = SizeStats.getMean(this.sizeStats);
            // Integer running mean: with mean 100 and a third sample of 40, the new mean is 100 +
            // (-60)/3 = 80. Division truncates toward zero, so samples 100 then 105 give 100 + 5/2
            // = 102, not 102.5.
            long newMean = mean + (duration - mean) / totalCount;
            SizeStats.setMean(this.sizeStats, newMean);

            // On the first sample min and max are set unconditionally, so the zero a fresh
            // aggregate starts with never survives as min or max.
            if (totalCount == 1 || duration < SizeStats.getMin(this.sizeStats)) {
                SizeStats.setMin(this.sizeStats, duration);
            }

            if (totalCount == 1 || duration > SizeStats.getMax(this.sizeStats)) {
                SizeStats.setMax(this.sizeStats, duration);
            }

            // Equal labels accumulate: samples labelled 3, 3 and 7 leave the tag map as {3=2,
            // 7=1}.
            this.sizeStats.incrementTag(String.valueOf(sizeLabel));
        }
    }

    public void setSizeStats(TimingTracker.SizeStats sizeStats) {
        this.sizeStats = sizeStats;
    }

    public void setDurationStats(TimingTracker.DurationStats durationStats) {
        this.durationStats = durationStats;
    }

    /**
     * key is transceiverId, a separator, then aggregateKey when transceiverId is positive,
     * otherwise aggregateKey alone; e.g. id 42 prefixes 42, while 0 leaves the key unprefixed.
     * taskId then appends the identity hash so this instance's delayed write is scheduled under
     * its own name.
     */
    public TimingTracker(Context context, String moduleType, String aggregateKey, long transceiverId) {
        super(context, moduleType);
        if (transceiverId > 0L) {
            this.key = transceiverId + NPStringFog.decode("") + aggregateKey;
        } else {
            this.key = aggregateKey;
        }

        StringBuilder taskIdBuilder = new StringBuilder();
        taskIdBuilder.append(NPStringFog.decode(""));
        taskIdBuilder.append(this.key);
        taskIdBuilder.append(NPStringFog.decode(""));
        taskIdBuilder.append(System.identityHashCode(this));

        this.taskId = taskIdBuilder.toString();

    }

    /**
     * Public entry point used by the purge task; it runs the same stale-timer sweep and can also
     * be called directly.
     */
    public static void purgeStaleEntries() {
        removeStaleEntries();
    }

    /**
     * Returns the live shared map, not a copy; callers must synchronize on it as the purge task
     * does.
     */
    public static Map getStartTimes() {
        return startTimes;
    }

    // re-checks every 5 minutes while timers are pending
    private static void schedulePurge() {
        final TaskScheduler scheduler = TaskScheduler.getInstance();
        String purgeTaskName = NPStringFog.decode("");
        // Cancels any pending task under this name before scheduling, so repeated calls do not
        // stack purge chains under it.
        if (scheduler.hasTask(purgeTaskName)) {
            scheduler.cancel(purgeTaskName);
        }

        Runnable purgeTask = new Runnable() {
            @Override
            public void run() {
                // The emptiness check holds the map lock; if timers remain, this same Runnable is
                // queued again, otherwise the chain ends after logging.
                TimingTracker.purgeStaleEntries();
                synchronized (TimingTracker.getStartTimes()) {
                    if (!TimingTracker.getStartTimes().isEmpty()) {
                        scheduler.schedule(NPStringFog.decode(""), this, 300000L);
                        return;
                    }
                }

                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            }
        };

        // The first sweep runs 300000 ms after the first timer starts, not immediately.
        scheduler.schedule(purgeTaskName, purgeTask, 300000L);
        Logger2.debug(NPStringFog.decode(""),
                NPStringFog.decode(""));
    }

    /**
     * Called when a stop empties the map; does nothing if no purge task is pending.
     */
    private static void cancelPurge() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        String purgeTaskName = NPStringFog.decode("");
        if (scheduler.hasTask(purgeTaskName)) {
            scheduler.cancel(purgeTaskName);
            Logger2.debug(NPStringFog.decode(""),
                    NPStringFog.decode(""));
        }
    }

    // drops timers started more than 10 minutes ago
    private static void removeStaleEntries() {
        // Ages are measured against one timestamp taken before locking; with the 600000 ms limit,
        // a timer started at 0 is kept at 600000 and dropped at 600001.
        long currentTime = System.currentTimeMillis();
        int removedCount = 0;

        synchronized (startTimes) {
            if (startTimes.isEmpty()) {
                return;
            }

            Iterator<Map.Entry<Long, Long>> iterator = startTimes.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Long, Long> entry = iterator.next();
                Long startTime = entry.getValue();
                long age = currentTime - startTime;
                if (age > 600000L) {
                    // Removal goes through the iterator, the only way to delete during this loop
                    // without a ConcurrentModificationException; a later stop on a removed id
                    // returns 0.
                    iterator.remove();
                    ++removedCount;
                    Logger2.debug(NPStringFog.decode(""),
                            NPStringFog.decode("") + entry.getKey() + NPStringFog.decode("") + age + NPStringFog.decode(""));
                }
            }
        }

        // Emptying the map here does not cancel the purge task; the purge Runnable sees the empty
        // map itself and stops rescheduling.
        if (removedCount > 0) {
            StringBuilder logMsg = new StringBuilder();
            logMsg.append(NPStringFog.decode(""));
            logMsg.append(removedCount);
            logMsg.append(NPStringFog.decode(""));
            Logger2.debug(NPStringFog.decode(""), logMsg.toString());
        }

    }

    /**
     * Stops timerId and folds the elapsed milliseconds into the duration aggregate. Returns 0 for
     * ids of zero or less, which are never issued, and with a warning for ids not in the map
     * because they were already stopped or purged.
     */
    public long stopAndRecord(long timerId) {
        if (timerId <= 0L) {
            Logger2.debug(NPStringFog.decode(""),
                    NPStringFog.decode(""));
            return 0L;
        } else {
            Long startTime;
            boolean isEmpty;
            synchronized (startTimes) {
                startTime = startTimes.remove(timerId);
                isEmpty = startTimes.isEmpty();
            }

            if (isEmpty) {
                cancelPurge();
            }

            long startTimeVal;
            if (startTime == null) {
                StringBuilder message = new StringBuilder();
                message.append(NPStringFog.decode(""));
                message.append(timerId);
                Logger2.warn(NPStringFog.decode(""), message.toString());
                startTimeVal = 0L;
            } else {
                startTimeVal = System.currentTimeMillis() - startTime;
                this.recordDuration(startTimeVal);
                this.scheduleReport();
            }

            return startTimeVal;
        }
    }

    /**
     * Adds one duration to the duration aggregate with the same running-mean and first-sample
     * min/max rules as addSample, but without tag counting; it also bumps the tracker total.
     */
    public void recordDuration(long duration) {
        synchronized (this.lock) {
            ++this.count;
            if (this.durationStats == null) {
                this.durationStats = new DurationStats();
            }

            int totalCount = DurationStats.getCount(this.durationStats) + 1;
            DurationStats.setCount(this.durationStats, totalCount);
            // incremental running mean
            long mean = DurationStats.getMean(this.durationStats);
            long newMean = mean + (duration - mean) / totalCount;
            DurationStats.setMean(this.durationStats, newMean);

            if (totalCount == 1 || duration < DurationStats.getMin(this.durationStats)) {
                DurationStats.setMin(this.durationStats, duration);
            }

            if (totalCount == 1 || duration > DurationStats.getMax(this.durationStats)) {
                DurationStats.setMax(this.durationStats, duration);
            }

        }
    }

    /**
     * Issues a new id and records now as its start; both happen under the map lock, so concurrent
     * callers get distinct ids.
     */
    public long startTiming() {
        synchronized (startTimes) {
            long timerId = ++nextId;
            long currentTime = System.currentTimeMillis();

            startTimes.put(timerId, currentTime);
            // The empty-to-one transition is what starts the purge chain; later starts rely on the
            // chain already running.
            if (startTimes.size() == 1) {
                schedulePurge();
            }

            return timerId;
        }
    }

    public int getCount() {
        return this.count;
    }

    public TimingTracker.DurationStats getDurationStats() {
        return this.durationStats;
    }

    public TimingTracker.SizeStats getSizeStats() {
        return this.sizeStats;
    }

    /**
     * Debounces persistence: any pending write for this instance is cancelled and a new one queued
     * 2000 ms out, so stops at 0 ms and 1500 ms lead to one write at about 3500 ms. Returns true
     * when queued and false, writing nothing, when key is null or empty.
     */
    public boolean scheduleReport() {
        if (this.key != null && !this.key.isEmpty()) {
            TaskScheduler scheduler = TaskScheduler.getInstance();
            if (scheduler.hasTask(this.taskId)) {
                scheduler.cancel(this.taskId);
                Logger2.debug(NPStringFog.decode(""),
                        NPStringFog.decode("") + this.key);
            }

            Runnable reportTask = new Runnable() {
                @Override
                public void run() {
                    String LOG_TAG = NPStringFog.decode("");
                    String ERR_MSG = NPStringFog.decode("");
                    String SUCCESS_MSG = NPStringFog.decode("");
                    try {
                        // The report is built when the task runs, not when it is queued, so it
                        // reflects every sample recorded during the delay; a null report or failed
                        // write is only logged and the in-memory aggregates are kept either way.
                        JSONObject reportJson = TimingTracker.this.buildReport();
                        String errorMsg;
                        if (reportJson == null) {
                            errorMsg = NPStringFog.decode("");
                        } else if (FileUtils.writeJsonObject(TimingTracker.this.key, reportJson)) {
                            Logger2.debug(LOG_TAG, SUCCESS_MSG + TimingTracker.this.key);
                            return;

                        } else {
                            errorMsg = ERR_MSG + TimingTracker.this.key;
                        }
                        Logger2.warn(LOG_TAG, errorMsg);
                    } catch (Throwable e) {
                        StringBuilder errorBuilder = new StringBuilder();
                        errorBuilder.append(NPStringFog.decode(""));
                        errorBuilder.append(e.getMessage());
                        Logger2.warnWithThrowable(LOG_TAG, errorBuilder.toString(), e);
                    }
                }
            };

            scheduler.schedule(this.taskId, reportTask, 2000L);
            StringBuilder logMsg = new StringBuilder();
            logMsg.append(NPStringFog.decode(""));
            logMsg.append(this.key);
            logMsg.append(NPStringFog.decode(""));
            Logger2.debug(NPStringFog.decode(""), logMsg.toString());
            return true;
        } else {
            Logger2.warn(NPStringFog.decode(""),
                    NPStringFog.decode(""));
            return false;
        }
    }

    /**
     * Deletes the stored report file for this key and returns whether that worked; the in-memory
     * count and aggregates are left as they are, and any exception yields false.
     */
    public boolean flushReport() {
        String LOG_PREFIX = NPStringFog.decode("");
        String LOG_TAG = NPStringFog.decode("");
        String ERROR_MESSAGE = NPStringFog.decode("");
        if (this.key != null && !this.key.isEmpty()) {

            try {
                boolean success = FileUtils.deleteFileByName(this.key);
                if (success) {
                    Logger2.debug(LOG_TAG, LOG_PREFIX + this.key);
                } else {
                    Logger2.warn(LOG_TAG, ERROR_MESSAGE + this.key);
                }

                return success;
            } catch (Throwable e) {
                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append(NPStringFog.decode(""));
                errorBuilder.append(e.getMessage());
                Logger2.warnWithThrowable(LOG_TAG, errorBuilder.toString(), e);
                return false;
            }

        } else {
            Logger2.warn(LOG_TAG, NPStringFog.decode(""));
            return false;
        }
    }

    /**
     * Restores count and aggregates from the file stored under key, which must hold a nested
     * object; returns false when the key is empty, the file is missing, that object is absent or
     * reading throws.
     */
    public boolean loadState() {
        String LOG_TAG = NPStringFog.decode("");
        String MISSING_PREFIX = NPStringFog.decode("");
        String ERROR_MESSAGE = NPStringFog.decode("");
        String MESSAGE_PREFIX = NPStringFog.decode("");
        String KEY_ERROR = NPStringFog.decode("");
        if (this.key != null && !this.key.isEmpty()) {
            try {
                JSONObject jsonObject = FileUtils.readJsonObject(this.key);
                if (jsonObject == null) {
                    Logger2.debug(LOG_TAG, MISSING_PREFIX + this.key);
                    return false;
                }

                JSONObject valuesObj = jsonObject.optJSONObject(NPStringFog.decode(""));
                if (valuesObj == null) {
                    Logger2.warn(LOG_TAG, KEY_ERROR + this.key);
                    return false;
                }

                // Fields are assigned as they are read, so if a later step throws, earlier ones
                // such as count keep their new values.
                this.count = valuesObj.optInt(NPStringFog.decode(""), 0);
                JSONObject durationObj = valuesObj.optJSONObject(NPStringFog.decode(""));
                // Both aggregates are read with the same mean, min and max key names; missing
                // fields default to 0.
                String MEAN_KEY = NPStringFog.decode("");
                String MIN_KEY = NPStringFog.decode("");
                String MAX_KEY = NPStringFog.decode("");
                // An aggregate missing from the file leaves the current in-memory one untouched
                // rather than clearing it.
                if (durationObj != null) {
                    this.durationStats = new DurationStats();
                    DurationStats.setCount(this.durationStats, durationObj.optInt(NPStringFog.decode(""), 0));
                    DurationStats.setMean(this.durationStats, durationObj.optLong(MEAN_KEY, 0L));
                    DurationStats.setMin(this.durationStats, durationObj.optLong(MIN_KEY, 0L));
                    DurationStats.setMax(this.durationStats, durationObj.optLong(MAX_KEY, 0L));
                }

                JSONObject sizeObj = valuesObj.optJSONObject(NPStringFog.decode(""));
                if (sizeObj != null) {
                    this.sizeStats = new SizeStats();
                    SizeStats.setCount(this.sizeStats, sizeObj.optInt(NPStringFog.decode(""), 0));
                    SizeStats.setMean(this.sizeStats, sizeObj.optLong(MEAN_KEY, 0L));
                    SizeStats.setMin(this.sizeStats, sizeObj.optLong(MIN_KEY, 0L));
                    SizeStats.setMax(this.sizeStats, sizeObj.optLong(MAX_KEY, 0L));
                    String encodedCounts = sizeObj.optString(NPStringFog.decode(""), "");
                    // A missing or empty tag string gives a fresh empty map, so incrementTag later
                    // starts every tag from zero.
                    if (encodedCounts != null && !encodedCounts.isEmpty()) {
                        Map<String, Integer> counts = this.decodeCounts(encodedCounts);
                        SizeStats.setCounts(this.sizeStats, counts);
                    } else {
                        SizeStats.setCounts(this.sizeStats, new HashMap());
                    }
                }
                Logger2.debug(LOG_TAG, MESSAGE_PREFIX + this.key);
                return true;

            } catch (Throwable e) {
                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append(ERROR_MESSAGE);
                errorBuilder.append(e.getMessage());
                Logger2.warnWithThrowable(LOG_TAG, errorBuilder.toString(), e);
                return false;
            }

        } else {

            Logger2.warn(LOG_TAG, NPStringFog.decode(""));
            return false;
        }

    }

    /**
     * Holder for a count, an integer mean, and min and max in milliseconds; the static accessors
     * read and write the same fields as the instance ones, and each static setter returns the
     * value it stored.
     */
    public static class DurationStats {
        private int count;
        private long mean;
        private long min;
        private long max;

        public int getCount() {
            return this.count;
        }

        public long getMean() {
            return this.mean;
        }

        public long getMin() {
            return this.min;
        }

        public long getMax() {
            return this.max;
        }

        public static int getCount(TimingTracker.DurationStats obj) {
            return obj.count;
        }

        public static long getMean(TimingTracker.DurationStats obj) {
            return obj.mean;
        }

        public static long getMin(TimingTracker.DurationStats obj) {
            return obj.min;
        }

        public static long getMax(TimingTracker.DurationStats obj) {
            return obj.max;
        }

        public static int setCount(TimingTracker.DurationStats obj, int count) {
            return obj.count = count;
        }

        public static long setMin(TimingTracker.DurationStats obj, long min) {
            return obj.min = min;
        }

        public static long setMax(TimingTracker.DurationStats obj, long max) {
            return obj.max = max;
        }

        public static long setMean(TimingTracker.DurationStats obj, long mean) {
            return obj.mean = mean;
        }

        public void setMin(long min) {
            this.min = min;
        }

        public void setMax(long max) {
            this.max = max;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMean(long mean) {
            this.mean = mean;
        }
    }

    /**
     * Same four figures as DurationStats, plus a map from size-label tag to the number of samples
     * carrying that tag.
     */
    public static class SizeStats {
        private int count;
        private long mean;
        private long min;
        private long max;
        private Map<String, Integer> counts = new HashMap<String, Integer>();

        public int getCount() {
            return count;
        }

        public long getMean() {
            return mean;
        }

        public long getMin() {
            return min;
        }

        public long getMax() {
            return max;
        }

        public Map<String, Integer> getCounts() {
            return counts;
        }

        public static int getCount(TimingTracker.SizeStats obj) {
            return obj.count;
        }

        public static long getMean(TimingTracker.SizeStats obj) {
            return obj.mean;
        }

        public static long getMin(TimingTracker.SizeStats obj) {
            return obj.min;
        }

        public static long getMax(TimingTracker.SizeStats obj) {
            return obj.max;
        }

        public static Map<String, Integer> getCounts(TimingTracker.SizeStats obj) {
            return obj.counts;
        }

        public static int setCount(TimingTracker.SizeStats obj, int count) {
            return obj.count = count;
        }

        public static long setMin(TimingTracker.SizeStats obj, long min) {
            return obj.min = min;
        }

        public static long setMax(TimingTracker.SizeStats obj, long max) {
            return obj.max = max;
        }

        public static long setMean(TimingTracker.SizeStats obj, long mean) {
            return obj.mean = mean;
        }

        public void setMin(long min) {
            this.min = min;
        }

        public void setMax(long max) {
            this.max = max;
        }

        /**
         * Stores the given map itself, null included; incrementTag copes with null by creating a
         * new map.
         */
        public static Map<String, Integer> setCounts(TimingTracker.SizeStats obj, Map<String, Integer> counts) {
            return obj.counts = counts;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMean(long mean) {
            this.mean = mean;
        }

        /**
         * Recreates the map if null, then adds one to the tag, starting from 0 for an unseen tag.
         */
        public void incrementTag(String sizeLabel) {
            if (this.counts == null) {
                this.counts = new HashMap<String, Integer>();
            }

            Integer count = this.counts.get(sizeLabel);
            if (count == null) {
                count = 0;
            }

            this.counts.put(sizeLabel, count + 1);
        }

        /**
         * Unlike the static setCounts, this copies the map, so later changes to the argument do
         * not reach it, and null becomes an empty map.
         */
        public void setCounts(Map<String, Integer> counts) {
            if (counts != null) {
                this.counts = new HashMap<String, Integer>(counts);
            } else {
                this.counts = new HashMap<String, Integer>();
            }
        }
    }
}
