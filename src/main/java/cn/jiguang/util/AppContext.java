package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.api.JCoreManager;

/** The SDK's application context: kept from the first context handed in, read by code that has none. */
public class AppContext {
    private static volatile Context context;

    /** Keeps the application context of the given one (if any) and returns the kept context. */
    public static Context get(Context given) {
        if (given != null) {
            Context app = given.getApplicationContext();
            context = app != null ? app : given;
        } else if (context == null) {
            context = JCoreManager.getAppContext(null);
        }
        return context;
    }

    public static Context get() {
        return get(null);
    }

    public static Context getContext(Context given) {
        return get(given);
    }

    public static Context getContext() {
        return get(null);
    }

    public static Context getAppContext(Context given) {
        return get(given);
    }

    public static Context wrap(Context given) {
        return get(given);
    }
}
