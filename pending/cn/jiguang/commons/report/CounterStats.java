/*
 * Holds one statistic's counters and times: total, success, failure and retry counts, a byte
 * total, and start, end, last, duration and last-update values. Callers fill it through the
 * setters and read it through the getters. No field is ever derived from another, so duration or
 * count is only what was last set. toJson and toString both emit all ten fields in the same order,
 * and toJson returns null instead of throwing when building the JSONObject raises JSONException.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据类。
 */
public final class CounterStats {

    /**
     * 总数量。
     */
    private int count;

    /**
     * 开始时间。
     */
    private long startTime;

    /**
     * 结束时间。
     */
    private long endTime;

    /**
     * 持续时间。
     */
    private long duration;

    /**
     * 最后时间。
     */
    private long lastTime;

    /**
     * 重试次数。
     */
    private int retryCount;

    /**
     * 成功数量。
     */
    private int successCount;

    /**
     * 失败数量。
     */
    private int failCount;

    /**
     * 总字节数。
     */
    private long totalBytes;

    /**
     * 最后更新时间。
     */
    private long lastUpdate;

    /**
     * 获取总数量。
     */
    public final int getCount() {
        // Each getter returns its stored field as is, with nothing computed or checked.
        return this.count;
    }

    /**
     * 获取开始时间。
     */
    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * 获取最后时间。
     */
    public final long getLastTime() {
        return this.lastTime;
    }

    /**
     * 获取持续时间。
     */
    public final long getDuration() {
        return this.duration;
    }

    /**
     * 获取成功数量。
     */
    public final int getSuccessCount() {
        return this.successCount;
    }

    /**
     * 获取失败数量。
     */
    public final int getFailCount() {
        return this.failCount;
    }

    /**
     * 获取总字节数。
     */
    public final long getTotalBytes() {
        return this.totalBytes;
    }

    /**
     * 获取最后更新时间。
     */
    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    /**
     * 获取重试次数。
     */
    public final long getRetryCount() {
        // The int counter is widened to long on return, although setRetryCount accepts only an
        // int.
        return this.retryCount;
    }

    /**
     * 设置开始时间。
     */
    public final void setStartTime(int startTime) {
        // The int argument is widened into the long field, so this setter's range is that of int,
        // unlike setTotalBytes and setLastUpdate, which take a long.
        this.startTime = startTime;
    }

    /**
     * 设置结束时间。
     */
    public final void setEndTime(int endTime) {
        // endTime has no getter in this class; its value leaves only through toJson and toString.
        this.endTime = endTime;
    }

    /**
     * 设置最后时间。
     */
    public final void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * 设置总数量。
     */
    public final void setCount(int count) {
        // count is set on its own and is not kept equal to successCount plus failCount.
        this.count = count;
    }

    /**
     * 设置持续时间。
     */
    public final void setDuration(int duration) {
        // duration is stored as given and is never computed from startTime and endTime here.
        this.duration = duration;
    }

    /**
     * 设置重试次数。
     */
    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 设置成功数量。
     */
    public final void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * 设置失败数量。
     */
    public final void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    /**
     * 设置总字节数。
     */
    public final void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * 设置最后更新时间。
     */
    public final void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * 将统计数据转换为JSON对象。
     *
     * @return 统计数据的JSON对象，失败时为 null。
     */
    public final JSONObject toJson() {
        try {
            // Each put returns the same JSONObject, so the chain builds a single object with one
            // key per field, in the same order as toString.
            return new JSONObject().put(NPStringFog.decode(""), this.count).put(NPStringFog.decode(""), this.startTime).put(NPStringFog.decode(""), this.endTime).put(NPStringFog.decode(""), this.duration).put(NPStringFog.decode(""), this.lastTime).put(NPStringFog.decode(""), this.successCount).put(NPStringFog.decode(""), this.failCount).put(NPStringFog.decode(""), this.totalBytes).put(NPStringFog.decode(""), this.lastUpdate).put(NPStringFog.decode(""), this.retryCount);
        } catch (JSONException e) {
            // Nothing is logged, so callers must check for null.
            return null;
        }
    }

    /** 返回统计数据的字符串表示。
     */
    @Override
    public final String toString() {
        // The builder holds nine labelled fields; it is passed with retryCount and the closing
        // brace to a_2.n, whose return value becomes the result.
        return kotlin.collections.unsigned.a_2.n(new StringBuilder(NPStringFog.decode("")).append(this.count).append(NPStringFog.decode("")).append(this.startTime).append(NPStringFog.decode("")).append(this.endTime).append(NPStringFog.decode("")).append(this.duration).append(NPStringFog.decode("")).append(this.lastTime).append(NPStringFog.decode("")).append(this.successCount).append(NPStringFog.decode("")).append(this.failCount).append(NPStringFog.decode("")).append(this.totalBytes).append(NPStringFog.decode("")).append(this.lastUpdate).append(NPStringFog.decode("")), this.retryCount, '}');
    }
}
