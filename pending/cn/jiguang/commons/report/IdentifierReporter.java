/*
 * Copies ConfigStore entries 1030 and 1031 into a JSON object, hands it to
 * SessionConfig.addReportFields and records the time with saveTime. The method returns without
 * saveTime when both entries are empty. When only one is set, both keys are still put, so the
 * empty one goes in with whatever value getString returned.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public final class IdentifierReporter
        extends BaseTask {
    @Override
    public final String getTaskKey() {
        return NPStringFog.decode("");
    }

    private IdentifierReporter() {
    }

    // Used by the holder to create the single instance.
    public IdentifierReporter(byte unused) {
        this();
    }

    public static IdentifierReporter getInstance() {
        return IdentifierReporterHolder.getInstance();
    }

    @Override
    public final void onToggle(boolean paramBoolean) {
        String str1 = NPStringFog.decode("");
        try {
            JSONObject localJSONObject = new JSONObject();
            String str2 = ConfigStore.getInstance().getString(1030, paramBoolean);
            String str3 = ConfigStore.getInstance().getString(1031, paramBoolean);
            if ((TextUtils.isEmpty(str2)) && (TextUtils.isEmpty(str3))) {
                Logger2.debug(str1, NPStringFog.decode(""));
                return;
            }
            localJSONObject.put(NPStringFog.decode(""), str2);
            localJSONObject.put(NPStringFog.decode(""), str3);
            Logger2.debug(str1, NPStringFog.decode(""));
            SessionConfig.getInstance().addReportFields(localJSONObject, NPStringFog.decode(""));
            // saveTime is reached only when the report fields were added; a Throwable before this
            // point is logged as a warning and skips it.
            saveTime(str1);
            return;
        } catch (Throwable localThrowable) {
            Logger2.warnMessage(str1, new StringBuilder(NPStringFog.decode("")).append(localThrowable.getMessage()).toString());
        }
    }
}
