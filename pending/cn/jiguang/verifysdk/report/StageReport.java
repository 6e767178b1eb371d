/*
 * Reports the status of one stage as a bit-packed flags integer, together with a detail string and
 * the app key. Each setter owns its bits: bit 0 is success, bit 1 retry, bit 2 timeout, and bits 3
 * to 7 the stage. Reporting is gated by the cached policy's dailyLimit.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;

import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.cache.PolicyConfig;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class StageReport extends BaseReport {

    /**
     * Starts at 0, and only the setters below change it.
     */
    private int flags;
    private String detail = NPStringFog.decode("");

    public StageReport(long reportTime) {
        super(reportTime);
    }

    @Override
    public JSONObject buildJson() {
        JSONObject obj = new JSONObject();
        String flagsName = NPStringFog.decode("");
        try {
            obj.put(flagsName, flags);
        } catch (JSONException e) {
            e.printStackTrace();
            return obj;
        }
        String appKeyName = NPStringFog.decode("");
        try {
            obj.put(appKeyName, ReportUtils.getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
            return obj;
        }
        String detailName = NPStringFog.decode("");
        try {
            obj.put(detailName, detail);
        } catch (JSONException e) {
            e.printStackTrace();
            return obj;
        }
        // Logged only when all three puts succeed.
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + flags);

        return obj;
    }

    @Override
    public boolean isEnabled(Context context) {
        AuthManager authManager = AuthManager.getInstance();
        if (authManager.hasInfo()) {
            PolicyConfig cfg = authManager.getInfo();
            PolicyConfig.RateLimits limits = cfg.limits;
            if (limits != null) {
                // Enabled unless cached limits exist with a dailyLimit other than 1.
                return limits.dailyLimit == 1;
            }
        }
        return true;
    }

    @Override
    public String getEventType() {
        return NPStringFog.decode("");
    }

    /**
     * Sets or clears bit 0 only, leaving the other bits untouched; setRetry and setTimeout do the
     * same for bits 1 and 2.
     */
    public void setSuccess(boolean success) {
        if (success) {
            flags = flags | 1;
        } else {
            flags = flags & (~1);
        }
    }

    public void setRetry(boolean retry) {
        if (retry) {
            flags = flags | 1 << 1;
        } else {
            flags = flags & (~(1 << 1));
        }
    }

    public void setTimeout(boolean timeout) {
        if (timeout) {
            flags = flags | 1 << 2;
        } else {
            flags = flags & (~(1 << 2));
        }
    }

    /**
     * Stages 2 to 5 set bits 3 to 6, and any other stage sets bit 7. Bits are only ever set, never
     * cleared, so setStage(2) then setStage(4) leaves both bit 3 and bit 5 set. For example,
     * setSuccess(true) then setStage(3) gives 1 | 16 = 17.
     */
    public void setStage(int stage) {
        switch (stage) {
            case 2:
                flags = flags | 1 << 3;
                break;
            case 3:
                flags = flags | 1 << 4;
                break;
            case 4:
                flags = flags | 1 << 5;
                break;
            case 5:
                flags = flags | 1 << 6;
                break;
            default:
                flags = flags | 1 << 7;
                break;
        }
    }

    public void setDetail(String detail) {
        // null is replaced by the default label, so buildJson never drops the detail key.
        if (detail != null) {
            this.detail = detail;
        } else {
            this.detail = NPStringFog.decode("");
        }
    }

    public int getFlags() {
        return flags;
    }
}
