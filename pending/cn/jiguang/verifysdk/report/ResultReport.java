/*
 * Reports the outcome of one operation: result code, app key, error message and elapsed time.
 * Callers call markStart when the operation begins, then setResultCode, setErrorMessage and
 * computeDuration when it ends. computeDuration also restamps reportTime, and reporting is gated
 * by the cached policy's burstLimit.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.cache.PolicyConfig;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultReport extends BaseReport {
    private int resultCode;
    private String errorMessage = "";
    private long startTime;
    private int duration;
    public ResultReport(long reportTime) {
        super(reportTime);
    }

    @Override
    public boolean isEnabled(Context context) {
        AuthManager authManager = AuthManager.getInstance();
        // Same rule as NetworkReport: enabled unless cached limits exist with a burstLimit other
        // than 1.
        if (authManager.hasInfo()) {
            PolicyConfig cfg = authManager.getInfo();
            PolicyConfig.RateLimits limits = cfg.limits;
            if (limits != null) {
                return limits.burstLimit == 1;
            }
        }
        return true;
    }

    @Override
    public String getEventType() {
        return NPStringFog.decode("");
    }

    @Override
    public JSONObject buildJson() {
        // A failed put returns the fields put so far, and later keys are absent.
        JSONObject obj = new JSONObject();
        String resultName = NPStringFog.decode("");
        try {
            obj.put(resultName, resultCode);
        } catch (JSONException e) {
            return obj;
        }
        String appKeyName = NPStringFog.decode("");
        try {
            obj.put(appKeyName, ReportUtils.getAppKey());
        } catch (JSONException e) {
            return obj;
        }
        String msgName = NPStringFog.decode("");
        try {
            obj.put(msgName, errorMessage);
        } catch (JSONException e) {
            return obj;
        }
        String durationName = NPStringFog.decode("");
        try {
            obj.put(durationName, duration);
        } catch (JSONException ignored) {

        }
        return obj;
    }

    /**
     * Duration is updated only if markStart ran; for example, a start at 12000 ms and an end at
     * 12800 ms give 800. reportTime is then set to the current epoch time in seconds whether or
     * not markStart ran.
     */
    public void computeDuration() {
        if (startTime > 0) {
            duration = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
        setReportTime(System.currentTimeMillis() / 1000);
    }
    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    /**
     * A null message makes buildJson drop the key, since JSONObject.put with a null value removes
     * the mapping.
     */
    public void setErrorMessage(String message) {
        errorMessage = message;
    }
}
