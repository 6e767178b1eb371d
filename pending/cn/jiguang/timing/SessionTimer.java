/*
 * Measures one timed span per instance and folds it into running statistics. recordWithEnd opens
 * the span, addPause adds up paused milliseconds, and endTiming or endTimingAndRecord close it.
 * Closing computes both the raw duration and the duration minus pauses, feeds them into
 * SessionStats or size-tagged TaggedStats, and then calls scheduleReport. buildData turns the
 * counters into JSON, and loadState rebuilds them from the JSON file read by key. Span fields are
 * guarded by this and statistics by lock, and once stopped the instance accepts no new span.
 */
package cn.jiguang.timing;

import android.content.Context;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.FileUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class SessionTimer extends TimingTracker {
    /**
     * Opens the span at the caller-supplied startTime and returns 1. It returns 0 with no change
     * if a span is already open or the instance has been stopped, and stopped is only ever set to
     * true in this class. Opening a span also clears pausedTime, so the new span starts with no
     * pause credit.
     */
    @Override
    public long recordWithEnd(long startTime) {
        synchronized (this) {
            if (this.stopped) {
                Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                return 0;
            }
            if (!this.started) {
                this.startTime = startTime;
                this.started = true;
                this.pausedTime = 0;
            } else {
                Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                return 0;
            }
        }
        return 1;
    }

    /**
     * Closes the span into the duration statistics (SessionStats) and returns the raw duration, or
     * 0 if no span was open or the instance was already stopped.
     */
    @Override
    public long endTiming(long endTime) {
        return stopTiming(endTime, true);
    }

    /**
     * Closes the span into the size-tagged statistics, using size as the tag, and returns the raw
     * duration, or 0 when no span can be closed.
     */
    @Override
    public long endTimingAndRecord(long endTime, int size, String extra) {
        return stopTiming(endTime, false, size);
    }

    /**
     * Adds to the pause total that is subtracted at stop, so calls of 300 and 200 remove 500 ms
     * from the adjusted duration. The call is ignored, with a log, when no span is open or the
     * value is negative.
     */
    public void addPause(long duration) {
        String errMsg = NPStringFog.decode("");
        synchronized (this) {
            if (!this.started || this.stopped) {
                Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                return;
            }

            if (duration < 0) {
                Logger2.info(NPStringFog.decode(""), errMsg + duration);
                return;
            }
            this.pausedTime += duration;
        }
    }

    /**
     * Path used by endTiming; the size of 0 has no effect here because isDurationStats is true.
     */
    private long stopTiming(long endTime, boolean isDurationStats) {
        return stopTiming(endTime, isDurationStats, 0);
    }

    /**
     * Not-started is checked before stopped, and both return 0 without touching the statistics.
     * Holding this while updateStats or updateSessionStats take lock sets the lock order as this
     * then lock, and other callers should keep that order.
     */
    private long stopTiming(long endTime, boolean isDurationStats, int size) {
        String errMsg = NPStringFog.decode("");
        synchronized (this) {
            if (!this.started) {
                Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                return 0;
            }
            if (this.stopped) {
                Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
                return 0;
            }
            // The duration is the current clock minus startTime. For example, a start of 10000 and
            // a clock of 15000 with 1200 ms of pauses gives a duration of 5000 and a
            // calibratedDuration of 3800.
            long duration = System.currentTimeMillis() - this.startTime;
            // elapsed time without the accumulated pauses
            long calibratedDuration = duration - this.pausedTime;

            Logger2.info(NPStringFog.decode(""), errMsg + calibratedDuration);

            if (isDurationStats) {
                updateStats(duration, calibratedDuration);
            } else {
                updateSessionStats(duration, size, calibratedDuration);
            }
            // Marks the instance stopped and clears the span fields; nothing here resets stopped,
            // so later recordWithEnd calls return 0.
            this.stopped = true;
            this.started = false;
            this.startTime = 0L;
            this.pausedTime = 0L;

            // scheduleReport runs only after the statistics include this span, and still inside
            // the monitor.
            scheduleReport();
            // The returned value is the raw duration, with pauses still included.
            return duration;
        }
    }

    /**
     * Size-tagged statistics: by their use in updateSessionStats, the inherited count, mean, min
     * and max hold raw durations, while the second fields hold the same figures for pause-adjusted
     * durations. The private constructor means only SessionTimer creates instances.
     */
    public static class TaggedStats extends TimingTracker.SizeStats {
        private long secondMinimum;
        private long secondMaximum;
        private long secondAverage;

        private TaggedStats() {}

        public long getSecondMinimum() {
            return this.secondMinimum;
        }

        public long getSecondMaximum() {
            return this.secondMaximum;
        }

        public long getSecondAverage() {
            return this.secondAverage;
        }

        public void setSecondMinimum(long v) {
            this.secondMinimum = v;
        }

        public void setSecondMaximum(long v) {
            this.secondMaximum = v;
        }

        public void setSecondAverage(long v) {
            this.secondAverage = v;
        }
    }

    /**
     * Duration statistics: the inherited count, mean, min and max track raw durations, while
     * minimum, maximum and average track pause-adjusted ones; only SessionTimer can construct it.
     */
    public static class SessionStats extends TimingTracker.DurationStats {
        private long minimum;
        private long maximum;
        private long average;

        private SessionStats() {}

        public long getMinimum() {
            return this.minimum;
        }

        public long getMaximum() {
            return this.maximum;
        }

        public long getAverage() {
            return this.average;
        }

        public void setMinimum(long v) {
            this.minimum = v;
        }

        public void setMaximum(long v) {
            this.maximum = v;
        }

        public void setAverage(long v) {
            this.average = v;
        }
    }

    /**
     * Folds one span into TaggedStats under lock and creates the object on first use. It also
     * bumps the tracker-wide count shared with updateStats, so buildData's top count covers spans
     * of both kinds.
     */
    public void updateSessionStats(long duration, int size, long calibratedDuration) {
        synchronized (lock) {
            int count = getCount() + 1;
            setCount(count);
            TaggedStats sizeStats = (TaggedStats)getSizeStats();
            if (sizeStats == null) {
                sizeStats = new TaggedStats();
                setSizeStats(sizeStats);
            }
            long oldMean = sizeStats.getMean();
            int sizeCount = sizeStats.getCount() + 1;
            sizeStats.setCount(sizeCount);
            // incremental running mean
            long newMean = oldMean + (duration - oldMean) / sizeCount;
            sizeStats.setMean(newMean);
            // The first sample sets min and max outright, whatever value is stored, such as a 0
            // restored by loadState.
            if (sizeCount == 1 || duration < sizeStats.getMin()) {
                sizeStats.setMin(duration);
            }
            if (sizeCount == 1 || duration > sizeStats.getMax()) {
                sizeStats.setMax(duration);
            }
            String key = String.valueOf(size);
            // Each span adds one to the counter keyed by the decimal text of size, so size 3
            // counts under "3".
            sizeStats.incrementTag(key);
            long oldAverage = sizeStats.getSecondAverage();
            // Same running-mean step for the pause-adjusted duration, sharing sizeCount so both
            // averages cover the same samples.
            long newAverage = oldAverage + (calibratedDuration - oldAverage) / sizeCount;
            sizeStats.setSecondAverage(newAverage);
            if (sizeCount == 1 || calibratedDuration < sizeStats.getSecondMinimum()) {
                sizeStats.setSecondMinimum(calibratedDuration);
            }
            if (sizeCount == 1 || calibratedDuration > sizeStats.getSecondMaximum()) {
                sizeStats.setSecondMaximum(calibratedDuration);
            }
        }
    }

    /**
     * Mirrors updateSessionStats for SessionStats, without size tags, and also increments the
     * tracker-wide count.
     */
    public void updateStats(long duration, long calibratedDuration) {
        synchronized (lock) {
            int count = getCount() + 1;
            setCount(count);
            SessionStats sessionStats = (SessionStats)getDurationStats();
            if (sessionStats == null) {
                sessionStats = new SessionStats();
                setDurationStats(sessionStats);
            }
            long oldMean = sessionStats.getMean();
            int sessionCount = sessionStats.getCount() + 1;
            sessionStats.setCount(sessionCount);
            // incremental running mean
            long newMean = oldMean + (duration - oldMean) / sessionCount;
            sessionStats.setMean(newMean);
            // As above, the first sample fixes min and max regardless of what is stored.
            if (sessionCount == 1 || duration < sessionStats.getMin()) {
                sessionStats.setMin(duration);
            }
            if (sessionCount == 1 || duration > sessionStats.getMax()) {
                sessionStats.setMax(duration);
            }
            long oldAverage = sessionStats.getAverage();
            // The pause-adjusted average uses the same truncating running-mean step and the same
            // sessionCount.
            long newAverage = oldAverage + (calibratedDuration - oldAverage) / sessionCount;
            sessionStats.setAverage(newAverage);
            if (sessionCount == 1 || calibratedDuration < sessionStats.getMinimum()) {
                sessionStats.setMinimum(calibratedDuration);
            }
            if (sessionCount == 1 || calibratedDuration > sessionStats.getMaximum()) {
                sessionStats.setMaximum(calibratedDuration);
            }
        }
    }

    /**
     * Direct recording has no pause data and passes calibratedDuration as 0. Each such call pulls
     * the adjusted average toward 0 and can set the adjusted minimum to 0.
     */
    @Override
    public void recordDuration(long duration) {
        updateStats(duration, 0L);
    }

    /**
     * Same as recordDuration for the size-tagged statistics: eTime goes in as the raw duration and
     * 0 as the adjusted one.
     */
    @Override
    public void recordWithSize(long eTime, int size) {
        updateSessionStats(eTime, size, 0L);
    }

    /**
     * Span state is read and written only inside synchronized (this) blocks; startTime is compared
     * with System.currentTimeMillis().
     */
    private boolean started = false;
    private boolean stopped = false;
    private long startTime = 0L;
    private long pausedTime = 0L;


    /**
     * Delegates to TimingTracker with two fixed decoded strings, the context and the report
     * interval.
     */
    public SessionTimer(Context ctx, long reportInterval) {
        super(ctx, NPStringFog.decode(""), NPStringFog.decode(""), reportInterval);
    }

    /**
     * Returns null when nothing has been counted or any put throws. Otherwise it returns a top
     * object holding the count, plus one nested object per kind of statistics, each added only
     * when present and of the subclass type. Tag counts go in only when non-empty, through
     * encodeCounts, which loadState reverses with decodeCounts.
     */
    @Override
    public JSONObject buildData() {
        int count = getCount();
        if (count <= 0) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(NPStringFog.decode(""), count);
            if ((getDurationStats() != null) &&
                (getDurationStats() instanceof SessionStats)) {
                SessionStats sessionStats = (SessionStats)getDurationStats();
                JSONObject durationJson = new JSONObject();
                durationJson.put(NPStringFog.decode(""), sessionStats.getCount());
                durationJson.put(NPStringFog.decode(""), sessionStats.getMean());
                durationJson.put(NPStringFog.decode(""), sessionStats.getMin());
                durationJson.put(NPStringFog.decode(""), sessionStats.getMax());
                durationJson.put(NPStringFog.decode(""), sessionStats.getAverage());
                durationJson.put(NPStringFog.decode(""), sessionStats.getMinimum());
                durationJson.put(NPStringFog.decode(""), sessionStats.getMaximum());
                jsonObject.put(NPStringFog.decode(""), durationJson);
            }
            if ((getSizeStats() != null) &&
                ((getSizeStats() instanceof TaggedStats))) {
                TaggedStats taggedStats = (TaggedStats)getSizeStats();
                JSONObject resultJson = new JSONObject();
                resultJson.put(NPStringFog.decode(""), taggedStats.getCount());
                resultJson.put(NPStringFog.decode(""), taggedStats.getMean());
                resultJson.put(NPStringFog.decode(""), taggedStats.getMin());
                resultJson.put(NPStringFog.decode(""), taggedStats.getMax());
                resultJson.put(NPStringFog.decode(""), taggedStats.getSecondAverage());
                resultJson.put(NPStringFog.decode(""), taggedStats.getSecondMinimum());
                resultJson.put(NPStringFog.decode(""), taggedStats.getSecondMaximum());
                if ((taggedStats.getCounts() != null) &&
                    (!taggedStats.getCounts().isEmpty())) {
                    resultJson.put(NPStringFog.decode(""), encodeCounts(taggedStats.getCounts()));
                }
                jsonObject.put(NPStringFog.decode(""), resultJson);
            }
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
        return jsonObject;
    }

    /**
     * Rebuilds the count and the statistics from the JSON file read by key. It returns true only
     * when a data object is found and parsed without an exception; fields that are missing fall
     * back to 0.
     */
    @Override
    public boolean loadState() {
        String tag = NPStringFog.decode("");
        String infoMsg = NPStringFog.decode("");
        String warnMsg = NPStringFog.decode("");
        String debugMsg = NPStringFog.decode("");
        if (this.key == null || this.key.isEmpty()) {
            Logger2.info(tag, NPStringFog.decode(""));
            return false;
        }
        try {
            JSONObject rootJson = FileUtils.readJsonObject(this.key);
            if (rootJson == null) {
                Logger2.debug(tag, debugMsg + this.key);
                return false;
            }
            JSONObject dataJson = rootJson.optJSONObject(NPStringFog.decode(""));
            if (dataJson == null) {
                Logger2.info(tag, warnMsg + this.key);
                return false;
            }
            // The count is set before the nested objects are read, so a failure further down
            // leaves it restored while the statistics keep their old values.
            setCount(dataJson.optInt(NPStringFog.decode(""), 0));

            JSONObject durationJson = dataJson.optJSONObject(NPStringFog.decode(""));
            if (durationJson != null) {
                // A fresh object replaces the existing statistics instead of merging; when the
                // nested object is missing, the current statistics stay as they are.
                SessionStats sessionStats = new SessionStats();
                sessionStats.setCount(durationJson.optInt(NPStringFog.decode(""), 0));
                sessionStats.setMean(durationJson.optLong(NPStringFog.decode(""), 0L));
                sessionStats.setMin(durationJson.optLong(NPStringFog.decode(""), 0L));
                sessionStats.setMax(durationJson.optLong(NPStringFog.decode(""), 0L));
                sessionStats.setAverage(durationJson.optLong(NPStringFog.decode(""), 0L));
                sessionStats.setMinimum(durationJson.optLong(NPStringFog.decode(""), 0L));
                sessionStats.setMaximum(durationJson.optLong(NPStringFog.decode(""), 0L));
                setDurationStats(sessionStats);
            }

            JSONObject resultJson = dataJson.optJSONObject(NPStringFog.decode(""));
            if (resultJson != null) {
                TaggedStats taggedStats = new TaggedStats();
                taggedStats.setCount(resultJson.optInt(NPStringFog.decode(""), 0));
                taggedStats.setMean(resultJson.optLong(NPStringFog.decode(""), 0L));
                taggedStats.setMin(resultJson.optLong(NPStringFog.decode(""), 0L));
                taggedStats.setMax(resultJson.optLong(NPStringFog.decode(""), 0L));
                taggedStats.setSecondAverage(resultJson.optLong(NPStringFog.decode(""), 0L));
                taggedStats.setSecondMinimum(resultJson.optLong(NPStringFog.decode(""), 0L));
                taggedStats.setSecondMaximum(resultJson.optLong(NPStringFog.decode(""), 0L));

                String countsStr = resultJson.optString(NPStringFog.decode(""), "");
                // A missing counts entry yields the "" default, which skips decodeCounts and
                // leaves the tag counts unset.
                if ((countsStr != null) && (!countsStr.isEmpty())) {
                    taggedStats.setCounts(decodeCounts(countsStr));
                }
                setSizeStats(taggedStats);
            }
            Logger2.debug(tag, infoMsg + this.key);
            return true;
        } catch (Throwable t) {
            // Any exception, including a failed read, is logged here and falls through to return
            // false.
            Logger2.error(tag, NPStringFog.decode("") + t.getMessage(), t);
        }
        return false;
    }

    /**
     * Starting without a time is not supported here: the call logs and returns 0, leaving the span
     * state unchanged, and spans are opened through recordWithEnd.
     */
    @Override
    public long startTiming() {
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
        return 0L;
    }
}
