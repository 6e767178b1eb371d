package cn.jiguang.report;

import android.content.Context;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.task.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands the core SDK's reports to the core: each report gets its type and time ({@link JCoreInterface#fillBaseReport})
 * and goes to the core as its event 14, which queues it for upload.
 */
public final class ReportSender {
    private static final String TAG = "ReportSender";
    private static final String EXECUTOR = "report";

    private ReportSender() {
    }

    public static void send(Context context, JSONObject report, String type) {
        try {
            JCoreManager.onEvent(context, type, 14, null, null, JCoreInterface.fillBaseReport(report, type));
        } catch (Throwable th) {
            Log.w(TAG, "report not sent", th);
        }
    }

    public static void sendReport(Context context, JSONObject report, String type) {
        send(context, report, type);
    }

    public static void reportObject(Context context, JSONObject report, String type) {
        send(context, report, type);
    }

    /** Sends a report that already holds its type and time. */
    public static void sendJson(Context context, JSONObject report) {
        JCoreManager.onEvent(context, report == null ? null : report.optString("type"), 14, null, null, report);
    }

    /** Sends each report of [reports] as it stands. */
    public static void reportArray(Context context, JSONArray reports) {
        for (int i = 0; reports != null && i < reports.length(); i++) {
            JSONObject report = reports.optJSONObject(i);
            if (report != null) {
                sendJson(context, report);
            }
        }
    }

    /** Runs [task] on the report executor. */
    public static void submit(Runnable task) {
        TaskExecutor.execute(EXECUTOR, task);
    }
}
