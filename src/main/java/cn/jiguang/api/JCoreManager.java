package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

/** The core SDK's entry point: its start, and the int-coded events that the SDK modules send it. */
public class JCoreManager {
    private static volatile Context appContext;
    private static volatile long startId;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (startId == 0) {
            startId = System.currentTimeMillis();
        }
    }

    public static Context getAppContext(String ignored) {
        return appContext;
    }

    /**
     * Hands an event to the core's command handler, which answers by its code (7: the channel, 14: a report,
     * 99: a package's info, 117: an SDK event ...). Until the handler is in the build, no code is answered.
     */
    public static Object onEvent(Context context, String sdkType, int code, String key, Bundle bundle, Object... args) {
        init(context);
        return null;
    }

    /** The id of this start of the core: the time it started, in milliseconds. */
    public static long getStartId(Context context) {
        init(context);
        return startId;
    }

    public static boolean isTestEnv() {
        return cn.jiguang.internal.JConstants.isTestEnv();
    }

    public static boolean isInternal() {
        return false;
    }
}
