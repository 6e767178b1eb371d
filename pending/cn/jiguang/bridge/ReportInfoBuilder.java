/*
 * Builds a JSON report of device identifiers merged with the result of an ActionDispatcher call,
 * and caches the serialized report so later calls rebuild it from that string. DeviceInfo supplies
 * three ids. When the dispatched result is a JSONObject, it supplies up to two item values from an
 * array, two copied fields and a uid, which falls back to a cached value and then to
 * CoreBridge.getStoredValue. An error stops the build early and returns whatever has been filled
 * in so far.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.action3.CoreBridge;
import cn.jiguang.deviceinfo.DeviceInfo;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportInfoBuilder {
    /**
     * The last serialized report. When it is non-empty, buildReportInfo parses and returns it
     * instead of rebuilding.
     */
    private static String cachedJson;
    /**
     * The uid last fetched from CoreBridge, reused when the report itself has none.
     */
    private static String cachedUid;

    public static Object buildReportInfo(Context context) {
        String uidKey = NPStringFog.decode("");
        String secondResultKey = NPStringFog.decode("");
        String firstResultKey = NPStringFog.decode("");
        if (context == null) {
            return null;
        }

        JSONObject reportInfo = new JSONObject();
        DeviceInfo deviceInfo;
        Object o;
        try {
            // If the cached string fails to parse, the method falls through to a full rebuild.
            if (!TextUtils.isEmpty(cachedJson)) {
                try {
                    return new JSONObject(cachedJson);
                } catch (Throwable ignored) {
                }
            }

            deviceInfo = DeviceInfo.getInstance(context);
            reportInfo.put(NPStringFog.decode(""), deviceInfo.deviceId);
            reportInfo.put(NPStringFog.decode(""), deviceInfo.androidId);
            reportInfo.put(NPStringFog.decode(""), deviceInfo.secondaryId);

            // Any result that is not a JSONObject leaves the report holding only the device ids.
            o = ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);
        } catch (Throwable ignored) {
            return reportInfo;
        }
        String tag = NPStringFog.decode("");
        try {
            if (o instanceof JSONObject) {
                String firstItemValue = "";
                String secondItemValue = "";
                Logger2.debug(tag, NPStringFog.decode(""));
                JSONArray jsonarray = ((JSONObject) o).getJSONArray(NPStringFog.decode(""));
                String firstItemKey = NPStringFog.decode("");
                // The first item with a non-empty value is stored under firstItemKey. Each later
                // item writes the second key, so the last non-empty later value wins.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject item = jsonarray.getJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(firstItemValue)) {
                        firstItemValue = item.optString(NPStringFog.decode(""), "");
                        if (!TextUtils.isEmpty(firstItemValue)) {
                            reportInfo.put(firstItemKey, firstItemValue);
                        }
                    } else {
                        secondItemValue = item.optString(NPStringFog.decode(""), "");
                        if (!TextUtils.isEmpty(secondItemValue)) {
                            reportInfo.put(NPStringFog.decode(""), secondItemValue);
                        }
                    }
                }

                // No value found in the items: fall back to the device info value
                if (TextUtils.isEmpty(firstItemValue) && TextUtils.isEmpty(secondItemValue)) {
                    reportInfo.put(firstItemKey, deviceInfo.extraTwo);
                }

                // Copies two fields from the dispatched result, using an empty string for any that
                // are missing.
                reportInfo.put(firstResultKey, ((JSONObject) o).optString(firstResultKey, ""));
                reportInfo.put(secondResultKey, ((JSONObject) o).optString(secondResultKey, ""));

                String uid = "";
                try {
                    // If the nested object is absent, getJSONObject throws and the catch leaves
                    // uid empty, which skips the cachedUid check.
                    uid = reportInfo.getJSONObject(NPStringFog.decode("")).optString(uidKey, "");
                    if (TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cachedUid)) {
                        uid = cachedUid;
                    }
                } catch (Throwable ignored) {
                }
                if (TextUtils.isEmpty(uid)) {
                    // No uid so far, so it is fetched from CoreBridge and cached, even when the
                    // fetched value is empty.
                    uid = CoreBridge.getStoredValue();
                    cachedUid = uid;
                }
                if (!TextUtils.isEmpty(uid)) {
                    reportInfo.put(uidKey, uid);
                }
            }
        } catch (Throwable ignored) {
            return reportInfo;
        }
        try {
            // The cache is cleared when the serialized report equals a fixed string. Otherwise it
            // is stored for the next call.
            cachedJson = reportInfo.toString().equals(NPStringFog.decode("")) ? null : reportInfo.toString();
            Logger2.debug(tag, NPStringFog.decode("") + reportInfo.toString());
        } catch (Throwable ignored) {
        }
        return reportInfo;
    }
}
