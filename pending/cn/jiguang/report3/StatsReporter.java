/*
 * A feature task that reports a per-key set of flags only when they change or after 182 days.
 * isAllowed uses the Context stored by getKey and returns false until logBundle has stored a
 * Bundle. It reads the key and three ints from that bundle, asks shouldReport whether to send, and
 * if so saves the new values in TaskPrefs. recordFinish then builds the JSON payload from the same
 * fields, hands it to ReportManager2 and records the time. Because the fields carry state between
 * these calls, isAllowed must run before recordFinish.
 */
package cn.jiguang.report3;

import app.util.StringFormatter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.internal.JConstants;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report4.ReportManager2;
import cn.jiguang.task.FeatureTask;
import cn.jiguang.task.TaskPrefs;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter extends FeatureTask {
    private Context context;
    private Bundle bundle;
    private String taskKey ="";
    /**
     * Filled in by isAllowed from the bundle; all three stay 0 until then.
     */
    private int currentFlag = 0;
    private int previousFlag = 0;
    private int flagValue = 0;

    /**
     * Builds the report payload holding the given values under the task key.
     *
     * @return the payload, or null if it could not be built
     */
    private JSONObject buildReportJson(String taskKey, int currentFlag, int flagValue) {
        // The parameter flagValue shadows the field, so this.flagValue below is the separate
        // bundle value. A key equal to the first constant adds the SDK version int and that field,
        // and a key equal to the second constant adds SdkCore's value and that field. Any other
        // key gets only the two parameters.
        try {
            JSONObject dataPack = new JSONObject();
            JSONArray dataArray = new JSONArray();
            JSONObject data = new JSONObject();
            dataArray.put(currentFlag);
            dataArray.put(flagValue);
            if (NPStringFog.decode("").equals(taskKey)) {
                dataArray.put(JConstants.SDK_VERSION_INT);
                dataArray.put(this.flagValue);
            } else if (!NPStringFog.decode("").equals(taskKey)) {
                NPStringFog.decode("").equals(taskKey);
            } else {
                dataArray.put(SdkCore.getIntValue());
                dataArray.put(this.flagValue);
            }

            // Resulting shape: the outer object holds a fixed string entry, the device info, and
            // an object mapping the task key to the array.
            data.put(taskKey, dataArray);
            dataPack.put(NPStringFog.decode(""), NPStringFog.decode(""));
            dataPack.put(NPStringFog.decode(""), DeviceInfo.getDeviceInfo(context));
            dataPack.put(NPStringFog.decode(""), data);
            return dataPack;
        } catch (JSONException e) {
            String msg = new StringBuilder(NPStringFog.decode(""))
                    .append(e.getMessage()).toString();
            Logger2.warn(NPStringFog.decode(""), msg);
            return null;
        }
    }


    /**
     * Returns 2 when SDK_NAME is non-empty, otherwise 0.
     */
    public static int getSdkNameState() {
        if (!TextUtils.isEmpty(JConstants.SDK_NAME)) {
            return 2;
        }

        return 0;
    }

    /**
     * Debug mode is checked first and gives 1; otherwise the result is 2 when the stored version
     * code differs from SDK_VERSION_INT, else 0.
     */
    public static int getSdkVersionState() {
        if (PushInitializer.isDebugOn()) {
            return 1;
        }

        if (PushInitializer.sdkVersionCode != JConstants.SDK_VERSION_INT) {
            return 2;
        }

        return 0;
    }


    public static class HeaderEncoder {
        /**
         * ORs the low 4 bits of high shifted to bit 6, the low byte of middle shifted to bit 2,
         * and the low byte of low; for 1, 2, 3 that gives 64 | 8 | 3 = 75.
         */
        public static int encodeHeader(int high, int middle, int low) {
           return (high & 15) << 6 | ((middle & 255) << 2) | (low & 255);
        }
    }

    @Override
    public void logBundle(String name, Bundle bundle) {
        // Only the bundle is kept and the name is ignored; isAllowed reads the bundle later.
        this.bundle = bundle;
    }


    @Override
    public void recordRun(Context context, String name) {
    }


    @Override
    public void recordFinish(Context context, String name) {
        // previousFlag goes in as the flagValue parameter, in the same order isAllowed saved the
        // values.
        JSONObject report = buildReportJson(this.taskKey, this.currentFlag, this.previousFlag);
        String logTag = NPStringFog.decode("");
        if (report == null) {
            Logger2.warn(logTag, NPStringFog.decode(""));
            return;
        }

        // The time is recorded, under the tag plus the task key, whenever a payload exists,
        // whatever reportIfValid then does with it.
        ReportManager2.reportIfValid(context, report);
        TaskPrefs.recordTime(context, new StringBuilder(logTag).append(this.taskKey).toString());
    }

    /**
     * Returns true when the key is non-empty, both values are non-negative, and at least one of
     * these holds: the int saved for the key differs from flagFlag; more than 182 days lie between
     * now and the recorded time in either direction; or the saved string differs from saveState
     * and flagValue joined by a separator. Example: saved int 3, flagFlag 3, a recent time and a
     * matching string give false.
     */
    private static boolean shouldReport(Context context, String taskKey, int saveState, int flagValue, int flagFlag) {
        if ((!TextUtils.isEmpty(taskKey)) && saveState >= 0 && flagValue >= 0) {
            int savedFlag = TaskPrefs.getIntWithSuffix(context, taskKey);
            String flagFlagStr = NPStringFog.decode("");
            String sdkNameFlag = NPStringFog.decode("");
            String logStr = StringFormatter.format(NPStringFog.decode(""),
                    savedFlag, flagFlag, flagFlagStr, sdkNameFlag).append(taskKey).toString();
            String logTag = NPStringFog.decode("");
            Logger2.debug(logTag, logStr);
            if (savedFlag != flagFlag) {
                return true;
            }
            long lastTime = TaskPrefs.getRecordedTime(context, new StringBuilder(logTag).append(taskKey).toString());
            // 182 days in milliseconds
            if (Math.abs(System.currentTimeMillis() - lastTime) > 15724800000L) {
                return true;
            }
            return !TaskPrefs.getString2(context, taskKey).equals(saveState + NPStringFog.decode("") + flagValue);
        }

        return false;
    }


    @Override
    public String getKey(Context context) {
        // Kept for isAllowed and buildReportJson, which read this field rather than take a
        // parameter.
        this.context = context;
        return NPStringFog.decode("");
    }


    @Override
    public boolean isAllowed() {
        // Without a bundle from logBundle, nothing is read and the task is skipped.
        if (bundle == null) {
            return false;
        }

        taskKey  = bundle.getString(NPStringFog.decode(""));
        currentFlag = bundle.getInt(NPStringFog.decode(""), 0);
        previousFlag = bundle.getInt(NPStringFog.decode(""), 0);
        flagValue = bundle.getInt(NPStringFog.decode(""), 0);
        String logStr = new StringBuilder(NPStringFog.decode("")).append(this.taskKey)
                .append(NPStringFog.decode("")).append(this.currentFlag)
                .append(NPStringFog.decode("")).append(this.previousFlag)
                .append(NPStringFog.decode("")).append(this.flagValue).toString();
        String logTag = NPStringFog.decode("");
        Logger2.debug(logTag, logStr );

        // The arguments map currentFlag to saveState, previousFlag to flagValue, and the field
        // flagValue to flagFlag.
        boolean allowed = StatsReporter.shouldReport(this.context, this.taskKey, this.currentFlag, this.previousFlag, this.flagValue);
        if (!allowed) {
            Logger2.debug(logTag,
                    new StringBuilder(NPStringFog.decode("")).append(this.taskKey)
                    .append(NPStringFog.decode("")).toString());
        } else {
            // Saves the values that shouldReport reads back: flagValue as the saved int, and
            // currentFlag joined with previousFlag as the saved string.
            String savedValue = this.currentFlag + NPStringFog.decode("") + this.previousFlag;
            TaskPrefs.saveIntWithSuffix(this.context, this.taskKey, this.flagValue);
            TaskPrefs.saveString(this.context, this.taskKey, savedValue);
        }

        return allowed;
    }
}
