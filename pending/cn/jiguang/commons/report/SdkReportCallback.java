/*
 * Receives the result of the scan that SdkReporter starts through BluetoothScanner2. onResponse
 * acts only while deviceConfig.isEnabled() returns false. In that case it converts the StatRecord
 * to JSON and, if one array field is present and non-empty, adds the JSON to the report fields,
 * writes its text to FileStore under a key built from Build.MANUFACTURER, and calls
 * SdkReporter.sendLog so the time is saved. onError only logs the message it receives.
 */
package cn.jiguang.commons.report;

import android.os.Build;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

final class SdkReportCallback
        implements ResponseListener {
    final SdkReporter owner;
    final SessionConfig deviceConfig;

    SdkReportCallback(SdkReporter paramSdkReporter, SessionConfig paramSessionConfig) {
        owner = paramSdkReporter;
        deviceConfig = paramSessionConfig;
    }

    @Override
    public final void onResponse(StatRecord paramStatRecord) {
        String str1 = NPStringFog.decode("");
        String str2 = NPStringFog.decode("");
        try {
            if (!deviceConfig.isEnabled()) {
                if (paramStatRecord == null) {
                    Logger2.warnMessage(str2, NPStringFog.decode(""));
                    return;
                }
                JSONObject localJSONObject = paramStatRecord.toJson();
                String str3;
                // An empty object, a missing key or an empty array all count as no result: only a
                // different debug message is logged, and nothing is stored or timed.
                if ((localJSONObject.length() > 0) && (localJSONObject.has(str1)) && (localJSONObject.getJSONArray(str1).length() > 0)) {
                    SessionConfig.getInstance().addReportFields(localJSONObject, NPStringFog.decode(""));
                    FileStore.writeStoredString(Build.MANUFACTURER + NPStringFog.decode(""), localJSONObject.toString());
                    SdkReporter.sendLog(owner, str2);
                    str3 = NPStringFog.decode("");
                } else {
                    str3 = NPStringFog.decode("");
                }
                Logger2.debug(str2, str3);
                return;
            }
        } catch (Throwable localThrowable) {
            Logger2.warnMessage(str2, new StringBuilder(NPStringFog.decode("")).append(localThrowable.getMessage()).toString());
            return;
        }
    }

    @Override
    public final void onError(String paramString) {
        Logger2.warnMessage(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(paramString).toString());
    }
}
