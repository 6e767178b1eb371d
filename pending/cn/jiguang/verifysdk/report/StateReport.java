/*
 * Reports a pair of success and failure counters, read against a stored key from PrefStore. It is
 * sent only when both counters are not zero with no stored key, and the pair differs from that
 * stored key. After sending, the pair is written back as a key string through PrefStore, and the
 * body carries no report time field.
 */
package cn.jiguang.verifysdk.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.verifysdk.cache.PrefStore;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateReport extends BaseReport {
    private int successCount;
    private int failCount;

    public StateReport(long reportTime, int successCount, int failCount) {
        super(reportTime);
        this.successCount = successCount;
        this.failCount = failCount;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject obj = new JSONObject();
        try {
            // The counters go into a two-element array, success first, nested one object deep.
            JSONArray counterArr = new JSONArray();
            counterArr.put(successCount);
            counterArr.put(failCount);
            JSONObject blame = new JSONObject();
            blame.put(NPStringFog.decode(""), counterArr);
            obj.put(NPStringFog.decode(""), blame);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return obj;
    }

    @Override
    public boolean isEnabled(Context context) {
        String lastKey = PrefStore.getInstance().readExtra(context);
        String tag = NPStringFog.decode("");
        String msg;
        // An empty stored key with both counts at zero is not sent and only logs a message.
        if (TextUtils.isEmpty(lastKey) && successCount == 0 && failCount == 0) {
            msg = NPStringFog.decode("");
        } else if (!buildKey().equals(lastKey)) {
            return true;
        } else {
            msg = NPStringFog.decode("");
        }
        VerifyLog.verbose(tag, msg);
        return false;
    }

    /**
     * Joins the two counters with a separator; the same string is compared in isEnabled and
     * written in report.
     */
    private String buildKey() {
        return successCount + NPStringFog.decode("") + failCount;
    }

    @Override
    public String getEventType() {
        return NPStringFog.decode("");
    }

    @Override
    public void report(Context context) {
        super.report(context);
        // Written only after super.report returns, and super.report catches its own errors, so the
        // key is written even if sending failed.
        PrefStore.getInstance().writeTertiary(context, buildKey());
    }

    @Override
    public JSONObject toJsonWithTime() {
        return buildJson();
    }


}
