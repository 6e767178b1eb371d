package cn.jiguang.api;

import android.content.Context;

import cn.jiguang.internal.JConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The core SDK's interface for the SDK modules: start, identity, and the reports they send through it. */
public class JCoreInterface {
    private static final Map<String, Class<?>> actions = new ConcurrentHashMap<>();
    /** The id that the core's server gives this device once it has registered; 0 before. */
    static volatile long uid;

    public static void init(Context context, boolean ignored) {
        JCoreManager.init(context);
    }

    public static void initAction(String sdkType, Class<?> action) {
        actions.put(sdkType, action);
    }

    public static void putSingleExecutor(String name) {
    }

    public static void setDebugMode(boolean enable) {
        JConstants.DEBUG_MODE = enable;
    }

    public static String getAppKey() {
        return JConstants.APP_KEY;
    }

    public static long getUid() {
        return uid;
    }

    /** Adds what every report carries: its type and the time in seconds. */
    public static JSONObject fillBaseReport(JSONObject report, String type) throws JSONException {
        if (report == null) {
            return null;
        }
        report.put("itime", System.currentTimeMillis() / 1000);
        report.put("type", type);
        return report;
    }

    /** Sends a report through the core (its event 14). */
    public static void report(Context context, JSONObject report, boolean ignored) {
        JCoreManager.onEvent(context, SdkType.JVERIFICATION.name(), 14, null, null, report);
    }
}
