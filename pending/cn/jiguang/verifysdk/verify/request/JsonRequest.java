/*
 * A BaseReport whose JSON payload is a single field holding the body string set through setBody.
 * It is always enabled and reports a fixed event type.
 */
package cn.jiguang.verifysdk.verify.request;

import android.content.Context;

import cn.jiguang.verifysdk.report.BaseReport;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends BaseReport {
    private String body;
    /**
     * The timestamp is passed to BaseReport unchanged.
     */
    public JsonRequest(long timestamp) {
        super(timestamp);
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            // With a null body, org.json's put removes the key, so the object comes back empty. A
            // JSONException only prints its stack trace, and the object is still returned.
            jsonObj.put(NPStringFog.decode(""), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    @Override
    public String getEventType() {
        return NPStringFog.decode("");
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }
}
