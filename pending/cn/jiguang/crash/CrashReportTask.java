/*
 * Builds one crash report from the reports cached by CrashHandler, adds network details, SDK
 * report fields and any non-empty ProcessBridge data for request code 68, then passes it to
 * ReportManager2.reportSingle with this task as callback. When onFinish gets response 0, it calls
 * CrashHandler.sendCachedReports.
 */
package cn.jiguang.crash;

import android.content.Context;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.task.BaseTask;
import cn.jiguang.logging.Logger2;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.report4.ReportManager2;
import cn.jiguang.bridge.ProcessBridge;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.ResponseInfo;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashReportTask extends BaseTask implements ReportCallBack {
    public CrashReportTask() {
        this.taskName = NPStringFog.decode("");
    }

    @Override
    public void execute() {
        String tag = NPStringFog.decode("");
        try {
            Context context = AppContext.getContext(null);
            // Nothing can be loaded or reported without a context, so the task logs a warning and
            // stops.
            if (context == null) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return;
            }
            JSONObject reportBody = buildReportBody(context);
            // A null body means no cached reports were loaded, so nothing is reported.
            if (reportBody != null) {
                ReportManager2.reportSingle(context, reportBody, this);
            }
        } catch (Throwable t) {
            ErrorLogger.logThrowable(NPStringFog.decode(""), tag, t);
        }
    }

    private JSONObject buildReportBody(Context context) {
        JSONArray cachedReports = CrashHandler.loadCachedReports(context);
        if (cachedReports == null) {
            return null;
        }
        JSONObject reportBody = new JSONObject();
        try {
            reportBody.put(NPStringFog.decode(""), cachedReports);
            reportBody.put(NPStringFog.decode(""), ResponseInfo.getNetworkExtraInfo(context));
            SdkCore.buildReportInfo(context, reportBody, NPStringFog.decode(""));
            Object bridgeResult = ProcessBridge.getInstance().handleRequestCode(68);
            // Only a JSONObject result is kept; null or any other type is dropped.
            JSONObject bridgeDataMap = bridgeResult instanceof JSONObject ? (JSONObject) bridgeResult : null;
            if (bridgeDataMap != null && bridgeDataMap.length() > 0) {
                reportBody.put(NPStringFog.decode(""), bridgeDataMap);
            }
        } catch (Exception ignored) {
        }
        return reportBody;
    }

    @Override
    public void onFinish(int response) {
        Logger2.warn(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(response).toString());
        // Only response 0 triggers the follow-up call; any other code is just logged.
        if (response == 0) {
            CrashHandler.sendCachedReports(AppContext.getContext(null));
        }
    }
}
