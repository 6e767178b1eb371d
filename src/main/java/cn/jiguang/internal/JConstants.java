package cn.jiguang.internal;

import android.content.Context;
import android.os.Build;

import cn.jiguang.util.AppContext;

import java.util.concurrent.atomic.AtomicBoolean;

/** The core SDK's shared constants and settings. */
public class JConstants {
    public static final String SDK_VERSION = "5.6.0";
    /** The version packed as the core's stats headers pack it: major << 6 | minor << 2 | patch. */
    public static final int SDK_VERSION_INT = (5 << 6) | (6 << 2);

    public static String APP_KEY;
    public static boolean DEBUG_MODE;
    public static String SDK_NAME = "";
    public static boolean CMD_TO_PRINT_ALL_LOG;
    /** The heartbeat interval in seconds, and the delay of the wake-up alarm (seconds), both set by the server. */
    public static int DEFAULT_HEARTBEAT_INTERVAL = 290;
    public static int DEFAULT_ALARM_DELAY = 295;
    /** The TCP session's id (given at login) and its cipher ("algorithm") byte. */
    public static int tcpSessionId;
    public static byte tcpAlgorithm;
    public static String testCountry;
    public static boolean isInstrumentationHookFailed;
    public static final AtomicBoolean isCallInit = new AtomicBoolean(false);
    private static volatile boolean testEnv;
    private static volatile boolean androidQ = Build.VERSION.SDK_INT >= 29;

    public static Context getAppContext() {
        return AppContext.get();
    }

    public static Context getAppContext(Context context) {
        return AppContext.get(context);
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    /** Whether the device runs Android 10 or later and, when [checkTarget], the app targets it too. */
    public static boolean isAndroidQ(Context context, boolean checkTarget, String reason) {
        if (!androidQ) {
            return false;
        }
        if (!checkTarget) {
            return true;
        }
        Context app = context != null ? context : AppContext.get();
        return app == null || app.getApplicationInfo().targetSdkVersion >= 29;
    }

    /** Reads the platform level again (after a failed hook). */
    public static void testAndroidQ() {
        androidQ = Build.VERSION.SDK_INT >= 29;
    }
}
