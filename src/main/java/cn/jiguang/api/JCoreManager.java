package cn.jiguang.api;

import android.content.Context;
import android.os.Bundle;

/** The core SDK's entry point: its start, and the int-coded events that the SDK modules send it. */
public class JCoreManager {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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
}
