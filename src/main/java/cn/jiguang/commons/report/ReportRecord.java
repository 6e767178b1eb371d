/*
 * A record of one report with public fields: identity, content, network, timing, result, byte
 * counts, and success, failure and retry counters. toJson puts every field into one JSONObject,
 * cuts content to its first 128 characters, and returns null if JSONException is raised.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报记录的封装。
 */
public final class ReportRecord {
    public String appKey;
    /**
     * 包名
     */
    public String packageName;
    /**
     * SDK 版本
     */
    public String sdkVersion;
    /**
     * 上报的数据内容，转换为 JSON 时最多保留 128 个字符
     */
    public String content;
    public int contentType;
    public String network;
    public long startTime;
    public long endTime;
    public long lastTime;
    public long duration;
    /**
     * 上报结果码
     */
    public int resultCode;
    /**
     * 上报错误信息
     */
    public String errorMessage;
    public String extra;
    public long sentBytes;
    public long receivedBytes;
    public long retryTime;
    public long firstTime;
    public long lastSuccessTime;
    public int successCount;
    /**
     * 上报失败的次数
     */
    public int failCount;

    /**
     * 上报重试的次数
     */
    public int retryCount;

    /**
     * content is read for its length, so it must be non-null. subSequence(0, 128) keeps characters
     * 0 to 127, so content of 200 characters becomes 128, while content of 128 characters or fewer
     * is passed through unchanged.
     */
    public final JSONObject toJson(int i) {
        try {
            return new JSONObject().
                    put(NPStringFog.decode(""), this.appKey).
                    put(NPStringFog.decode(""), this.packageName).
                    put(NPStringFog.decode(""), this.sdkVersion).
                    put(NPStringFog.decode(""), 128 < this.content.length() ? this.content.subSequence(0, 128) : this.content).
                    put(NPStringFog.decode(""), this.contentType).
                    put(NPStringFog.decode(""), this.network).
                    put(NPStringFog.decode(""), this.startTime).
                    put(NPStringFog.decode(""), this.endTime).
                    put(NPStringFog.decode(""), this.lastTime).
                    put(NPStringFog.decode(""), this.duration).
                    put(NPStringFog.decode(""), this.resultCode).
                    put(NPStringFog.decode(""), this.errorMessage).
                    put(NPStringFog.decode(""), this.extra).
                    put(NPStringFog.decode(""), this.sentBytes).
                    put(NPStringFog.decode(""), this.receivedBytes).
                    put(NPStringFog.decode(""), this.retryTime).
                    put(NPStringFog.decode(""), this.firstTime).
                    put(NPStringFog.decode(""), this.lastSuccessTime).
                    put(NPStringFog.decode(""), this.successCount).
                    put(NPStringFog.decode(""), this.failCount).
                    put(NPStringFog.decode(""), this.retryCount);
        } catch (JSONException e) {
            // Returns null rather than a partly built object, so callers must check for it.
            return null;
        }
    }
}
