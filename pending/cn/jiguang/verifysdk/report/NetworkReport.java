/*
 * Times one network request and reports its result code, duration, app key, network name and
 * network type. Callers call markStart before the request, then computeDuration, setResultCode and
 * setNetworkInfo after it, and then report. Reporting is gated by the cached policy's burstLimit.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.os.SystemClock;

import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.cache.PolicyConfig;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkReport extends BaseReport {
    private int resultCode;
    private String networkName = "";
    private String networkType = "";

    /**
     * Zero until markStart runs; computeDuration treats zero as not started.
     */
    private long startTime;
    /**
     * Milliseconds, taken from elapsedRealtime differences.
     */
    private int duration;

    public NetworkReport(long reportTime) {
        super(reportTime);
    }

    @Override
    public JSONObject buildJson() {
        // If a put fails, the fields put so far are returned and later keys are absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(NPStringFog.decode(""), resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
        try {
            jsonObject.put(NPStringFog.decode(""), duration);
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }

        try {
            // The app key is read from FeatureSwitch when the JSON is built, not stored in this
            // object.
            jsonObject.put(NPStringFog.decode(""), ReportUtils.getAppKey());

        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }
        try {
            jsonObject.put(NPStringFog.decode(""), networkName);
        } catch (JSONException e) {
            e.printStackTrace();
            return jsonObject;
        }

        try {
            jsonObject.put(NPStringFog.decode(""), networkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public boolean isEnabled(Context context) {
        AuthManager authManager = AuthManager.getInstance();
        if (authManager.hasInfo()) {
            PolicyConfig cfg = authManager.getInfo();
            PolicyConfig.RateLimits limits = cfg.limits;
            if (limits != null) {
                // With no cached policy or with null limits it stays enabled; otherwise only
                // burstLimit 1 enables it.
                return limits.burstLimit == 1;
            }
        }
        return true;
    }


    @Override
    public String getEventType() {
        return NPStringFog.decode("");
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    /**
     * A null value makes buildJson omit that key, since JSONObject.put with a null value removes
     * the mapping.
     */
    public void setNetworkInfo(String name, String type) {
        this.networkName = name;
        this.networkType = type;
    }

    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void computeDuration() {
        // Without markStart, duration keeps its previous value, which is zero by default. For
        // example, a start at 5000 ms and a current time of 5350 ms give 350.
        if (startTime > 0) {
            duration = (int) Math.abs(SystemClock.elapsedRealtime() - startTime);
        }
    }
}
