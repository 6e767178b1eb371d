/*
 * Reads a BatteryStatus from ConfigStore entry 1200, converts it with its toJson, adds the result
 * to the session report fields, and records the time with saveTime. A null status ends the run
 * with only a debug log, and a Throwable is logged as a warning; in both cases saveTime is not
 * called.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public final class ProfileReporter
        extends BaseTask {
    @Override
    public final String getTaskKey() {
        return NPStringFog.decode("");
    }

    private ProfileReporter() {
    }

    // Used by the holder to create the single instance.
    public ProfileReporter(byte unused) {
        this();
    }

    public static ProfileReporter getInstance() {
        return ProfileReporterHolder.getInstance();
    }

    @Override
    public final void onToggle(boolean paramBoolean) {
        String str = NPStringFog.decode("");
        try {
            // The class argument makes getTyped return the entry as a BatteryStatus; the flag is
            // passed through as in the other reporters.
            BatteryStatus localBatteryStatus = ConfigStore.getInstance().getTyped(BatteryStatus.class, 1200, paramBoolean);
            if (localBatteryStatus == null) {
                Logger2.debug(str, NPStringFog.decode(""));
                return;
            }
            JSONObject localJSONObject = localBatteryStatus.toJson();
            Logger2.debug(str, NPStringFog.decode(""));
            SessionConfig.getInstance().addReportFields(localJSONObject, NPStringFog.decode(""));
            saveTime(str);
            return;
        } catch (Throwable localThrowable) {
            Logger2.warnMessage(str, new StringBuilder(NPStringFog.decode("")).append(localThrowable.getMessage()).toString());
        }
    }
}
