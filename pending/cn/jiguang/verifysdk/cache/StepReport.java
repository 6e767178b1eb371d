/*
 * Builds one report about a login attempt in timeout, poll or cache mode, holding timing, device
 * and session details plus an ordered list of step responses. Callers call start() and later
 * stop() to fill durationMs, while pause() and resume() record a pause point that adjustDuration()
 * turns into elapsedMs. collectInfo() fills the device and session fields before buildJson()
 * serializes them, and the mode decides which keys are written. The running flag is static, so
 * pausing or resuming one report changes it for every instance.
 */
package cn.jiguang.verifysdk.cache;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.jiguang.verifysdk.cache.LoginSession.SessionState;
import cn.jiguang.verifysdk.report.BaseReport;
import cn.jiguang.verifysdk.report.ReportUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepReport extends BaseReport {
    /**
     * The mode selects the event type, the optional keys in buildJson() and the rate-limit flag
     * checked by isEnabled().
     */
    private LoginSession.SessionState mode;      // 缓存模式/轮询模式/超时模式
    private int sequence;
    public String sourceName;
    public String sessionId = "";
    public String token = "";             // 此次登录尝试返回的token值
    private String deviceId = "";
    private String appKey = "";
    private String packageName = "";
    /**
     * -1 means not collected; collectInfo() sets it to 1 or 0, and only in POLL or CACHE mode.
     */
    private int loginFlag = -1;
    private long fallbackDuration; // 暂停计时后使用的计时值
    private String simOperator = NPStringFog.decode("");
    private String sdkVersion = "";
    private String osVersion = "";
    public int resultCode;          // 结果代码
    public String errorCode;        // 错误码
    /**
     * Iterating a copy-on-write list reads a snapshot, so steps added during serialization never
     * throw ConcurrentModificationException.
     */
    public List<VerifyResponse> steps = new CopyOnWriteArrayList<>(); // 步骤存储
    private long startTime;         // 计时起始点
    private int durationMs;         // 计时毫秒数
    private long pauseTime;         // 暂停计时的时间点
    private int elapsedMs;
    private int waitTime;
    private int networkType;
    /**
     * Static and therefore shared by all reports; pause() clears it and resume() sets it.
     */
    private static boolean running = true; // 计时是否在进行

    /**
     * The pause gap is measured only on the first call after pause() while elapsedMs is still 0;
     * for example, a pause at 10,000 ms and a call at 10,450 ms store 450. When timing is not
     * running, fallbackDuration replaces any measured value.
     */
    private void adjustDuration() {
        if (pauseTime > 0 && elapsedMs == 0) {
            elapsedMs = (int) Math.abs(SystemClock.elapsedRealtime() - pauseTime);
        }
        if (!running) {
            elapsedMs = (int) fallbackDuration;
        }
    }


    public StepReport(LoginSession.SessionState mode, int sequence, long elapsedMs, long fallbackDuration) {
        // The elapsedMs argument goes to the superclass, not to the field of the same name, which
        // stays 0 until adjustDuration() sets it.
        super(elapsedMs);
        this.sequence = sequence;
        this.mode = mode;
        this.fallbackDuration = fallbackDuration;
    }

    @Override
    public String getEventType() {
        String eventType;
        switch (mode) {
            case TIMEOUT:
                eventType = NPStringFog.decode("");
                break;
            case POLL:
                eventType = NPStringFog.decode("");
                break;
            case CACHE:
                eventType = NPStringFog.decode("");
                break;
            // Any mode other than the three named ones yields an empty event type.
            default:
                eventType = "";
                break;
        }
        return eventType;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        // All puts share one try, so a JSONException skips the remaining keys and the partly
        // filled object is still returned.
        try {
            jsonObject.put(NPStringFog.decode(""), resultCode);
            if (token != null) {
                jsonObject.put(NPStringFog.decode(""), token);
            }
            jsonObject.put(NPStringFog.decode(""), durationMs);
            if (mode == SessionState.TIMEOUT || mode == SessionState.CACHE) {
                jsonObject.put(NPStringFog.decode(""), sessionId);
            }
            jsonObject.put(NPStringFog.decode(""), deviceId);
            jsonObject.put(NPStringFog.decode(""), appKey);
            jsonObject.put(NPStringFog.decode(""), packageName);
            jsonObject.put(NPStringFog.decode(""), simOperator);
            jsonObject.put(NPStringFog.decode(""), networkType);
            jsonObject.put(NPStringFog.decode(""), sdkVersion);
            jsonObject.put(NPStringFog.decode(""), osVersion);
            // Omitted when zero, for example for a report that was never paused.
            if (elapsedMs > 0) {
                jsonObject.put(NPStringFog.decode(""), elapsedMs);
            }

            if (mode == SessionState.POLL || mode == SessionState.CACHE) {
                // Written as a boolean, so both 0 and the uncollected -1 become false.
                jsonObject.put(NPStringFog.decode(""), loginFlag == 1);
            }

            if (mode == SessionState.CACHE) {
                if (waitTime > 0) {
                    jsonObject.put(NPStringFog.decode(""), waitTime);
                }
            }

            if (!TextUtils.isEmpty(errorCode)) {
                jsonObject.put(NPStringFog.decode(""), errorCode);
            }
            if (mode == SessionState.CACHE) {
                jsonObject.put(NPStringFog.decode(""), sequence);
            }
            JSONArray array = new JSONArray();
            // Null steps are skipped, but i still counts them, so toJson gets the list position;
            // with steps [a, null, b], b gets index 2.
            for (int i = 0; i < steps.size(); i++) {
                VerifyResponse l = steps.get(i);
                if (l != null) {
                    JSONObject jo = l.toJson(i);
                    array.put(jo);
                }
            }
            jsonObject.put(NPStringFog.decode(""), array);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public void resume() {
        // Setting running first keeps adjustDuration() from replacing the measured pause gap with
        // fallbackDuration.
        running = true;
        adjustDuration();
    }

    public void pause() {
        running = false;
        // If stop() runs before resume(), running is still false, so elapsedMs becomes
        // fallbackDuration.
        pauseTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // A startTime of 0 means start() never ran, so durationMs stays 0.
        if (startTime > 0) {
            durationMs = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
        adjustDuration();
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only the last step decides; an empty list or a null last step gives false.
     */
    public boolean isLastStepOk() {
        if (steps.size() > 0) {
            VerifyResponse l = steps.get(steps.size() - 1);
            if (l != null) {
                return l.isValid();
            }
        }
        return false;
    }

    /**
     * Keys each step's code and number by its requestId, and a step with a null requestId adds
     * nothing. The token is written under the same key on every pass, so it appears once. Any
     * throwable is logged and the object built so far is returned.
     */
    public JSONObject stepsToJson() {
        JSONObject jo = new JSONObject();
        try {
            JSONObject v;
            for (VerifyResponse l : steps) {
                v = new JSONObject();
                if (l != null) {
                    v.put(NPStringFog.decode(""), l.code);
                    v.put(NPStringFog.decode(""), l.number);

                }
                if (token != null) {
                    jo.put(NPStringFog.decode(""), token);
                }
                if (l.requestId != null) {
                    jo.put(l.requestId, v);
                }
            }
        } catch (Throwable e) {
            String msgBuilder = NPStringFog.decode("") + e.getMessage();
            VerifyLog.warnWithThrowable(NPStringFog.decode(""), msgBuilder, e);
        }
        return jo;
    }

    /**
     * Joins each non-null step's buildSign() in list order, with no separator.
     */
    public String getStepNames() {
        StringBuilder sb = new StringBuilder();
        for (VerifyResponse l : steps) {
            if (l != null) {
                sb.append(l.buildSign());
            }
        }
        return sb.toString();
    }

    public void setSequence(int sequenceId) {
        this.sequence = sequenceId;
    }

    /**
     * Should run before buildJson(), because until then these fields keep their defaults.
     */
    public void collectInfo(Context context, LoginSession session) {
        deviceId = ReportUtils.getAppKey();
        appKey = ReportUtils.getAppPackage(session);
        packageName = ReportUtils.getCarrier(session);
        simOperator = ReportUtils.getNetworkType(context);
        networkType = ReportUtils.getRetryLimit(session);
        sdkVersion = ReportUtils.getCarrierName(session);
        osVersion = ReportUtils.getAppVersion(session);
        if (mode == SessionState.POLL || mode == SessionState.CACHE) {
            loginFlag = session.loginFlag ? 1 : 0;
        }
        if (mode == SessionState.CACHE) {
            // Measured at collection time; a session with no wait start leaves waitTime 0, which
            // buildJson() omits.
            if (session.waitStartTime > 0) {
                waitTime = (int) Math.abs(SystemClock.elapsedRealtime() - session.waitStartTime);
            }
        }
    }

    @Override
    public boolean isEnabled(Context context) {
        // Reporting is on by default; the mode's flag decides only when auth info with limits
        // exists, and it must equal 1, so a pollLimit of 0 turns off POLL reports.
        if (AuthManager.getInstance().hasInfo()) {
            AuthInfo.RateLimits rateLimits = AuthManager.getInstance().getInfo().limits;
            if (rateLimits != null) {
                switch (mode) {
                    case TIMEOUT:
                        return rateLimits.timeoutLimit == 1;
                    case POLL:
                        return rateLimits.pollLimit == 1;
                    case CACHE:
                        return rateLimits.cacheLimit == 1;
                    default:
                        return true;
                }
            }
        }
        return true;// 默认总是执行
    }
}
