/*
 * Event carrying six device and app strings, filled by loadConfig from a login session and the
 * current context and serialised by buildJson in a fixed key order. Reporting is gated by the
 * cached policy's cacheLimit. The fields start empty, except for networkType's default, so calling
 * report before loadConfig sends those defaults.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.PolicyConfig;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoReport extends BaseReport {

    private String sdkToken = "";
    private String operatorName = "";
    private String simNumber = "";
    private String networkType = NPStringFog.decode("");
    private String appName = "";
    private String appPackage = "";

    public DeviceInfoReport(long reportTime) {
        super(reportTime);
    }

    @Override
    public JSONObject buildJson() {
        // Each key is put in its own try block; if one put fails, the object built so far is
        // returned and the remaining keys are missing, so key order decides what survives.
        JSONObject obj = new JSONObject();
        String sdkTokenName = NPStringFog.decode("");
        try {
            obj.put(sdkTokenName, sdkToken);
        } catch (JSONException e) {
            return obj;
        }
        String operatorNameName = NPStringFog.decode("");
        try {
            obj.put(operatorNameName, operatorName);
        } catch (JSONException e) {
            return obj;
        }
        String simNumberName = NPStringFog.decode("");
        try {
            obj.put(simNumberName, simNumber);
        } catch (JSONException e) {
            return obj;
        }
        String networkTypeName = NPStringFog.decode("");
        try {
            obj.put(networkTypeName, networkType);
        } catch (JSONException e) {
            return obj;
        }
        String appNameName = NPStringFog.decode("");
        try {
            obj.put(appNameName, appName);
        } catch (JSONException e) {
            return obj;
        }
        String appPackageName = NPStringFog.decode("");
        try {
            obj.put(appPackageName, appPackage);
        } catch (JSONException ignored) {

        }
        return obj;
    }

    @Override
    public boolean isEnabled(Context context) {
        // Enabled only when cached policy info has non-null limits and cacheLimit is 1; for
        // example, cacheLimit 0 disables it, while having no cached info or null limits leaves it
        // enabled.
        AuthManager authManager = AuthManager.getInstance();
        if (authManager.hasInfo()) {
            PolicyConfig cfg = authManager.getInfo();
            PolicyConfig.RateLimits limits = cfg.limits;
            if (limits != null) {
                return limits.cacheLimit == 1;
            }
        }
        return true;
    }

    @Override
    public String getEventType() {
        return NPStringFog.decode("");
    }

    /**
     * session may be null, because the ReportUtils getters fall back to AuthManager data or an
     * empty string; networkType is read from the live connection through ctx.
     */
    public void loadConfig(Context ctx, LoginSession session) {
        sdkToken = ReportUtils.getAppKey();
        operatorName = ReportUtils.getAppPackage(session);
        simNumber = ReportUtils.getCarrier(session);
        networkType = ReportUtils.getNetworkType(ctx);
        appName = ReportUtils.getCarrierName(session);
        appPackage = ReportUtils.getAppVersion(session);
    }
}
