/*
 * Builds Android Bundles describing report events and passes each one to JCoreManager.onEvent with
 * action code 133. An integer entry in each bundle marks the kind of report: 1 for info text, 2
 * for an upload carrying type, content, JSON extras and raw bytes, 3 for error text, and 4 for a
 * numeric code. toJson turns a string map into a JSON object string for the upload path.
 */
package cn.jiguang.commons.event;

import android.os.Bundle;

import cn.jiguang.api.JCoreManager;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    /**
     * Catches any Exception, so a failure to report an error is dropped and never reaches the
     * caller.
     */
    public static void reportError(String errMsg) {
        try {
            Bundle reportInfo = new Bundle();
            reportInfo.putInt(NPStringFog.decode(""), 3);
            reportInfo.putString(NPStringFog.decode(""), errMsg);
            JCoreManager.onEvent(null, null, 133, null, reportInfo);
        } catch (Exception e) {

        }

    }

    /**
     * Returns null for a null or empty map, or if a JSONException occurs part way; otherwise a map
     * holding a→1 becomes the string {"a":"1"}.
     */
    public static String toJson(Map<String, String> info) {
        String result = null;
        if (info != null && info.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : info.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
                result = jsonObject.toString();
            } catch (JSONException e) {

            }
        }
        return result;
    }


    /**
     * Has no try/catch, unlike the other report methods, so exceptions from onEvent reach the
     * caller, and the method returns whatever onEvent returns. An empty or null extraMap leaves
     * the extra entry null.
     */
    public static Object reportUpload(String type, String content, Map<String, String> extraMap, byte[] extras) {
        Bundle reportInfo = new Bundle();
        reportInfo.putString(NPStringFog.decode(""), type);
        reportInfo.putString(NPStringFog.decode(""), content);
        String extra = null;
        if (extraMap != null) {
            extra = toJson(extraMap);
        }
        reportInfo.putString(NPStringFog.decode(""), extra);
        reportInfo.putByteArray(NPStringFog.decode(""), extras);
        reportInfo.putInt(NPStringFog.decode(""), 2);
        return JCoreManager.onEvent(null, null, 133, null, reportInfo);
    }

    public static void reportCode(int code) {
        try {
            Bundle reportInfo = new Bundle();
            reportInfo.putInt(NPStringFog.decode(""), 4);
            reportInfo.putInt(NPStringFog.decode(""), code);
            JCoreManager.onEvent(null, null, 133, null, reportInfo);
        } catch (Exception e) {

        }
    }

    /**
     * Catches Throwable, which is wider than the Exception catch in reportError and reportCode.
     */
    public static void reportInfo(String infoMsg) {
        try {
            Bundle reportInfo = new Bundle();
            reportInfo.putInt(NPStringFog.decode(""), 1);
            reportInfo.putString(NPStringFog.decode(""), infoMsg);
            JCoreManager.onEvent(null, null, 133, null, reportInfo);
        } catch (Throwable e) {

        }
    }

}
