package cn.jiguang.util;

import android.content.Context;

import cn.jiguang.api.JCoreManager;

/** The core SDK's application context: set from the first context it is given, or from the core's start. */
public class AppContext {
    private static volatile Context appContext;

    protected AppContext() {
    }

    /** The application context of [context], remembered for later calls; with null, the one remembered. */
    public static Context get(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
            return appContext;
        }
        Context known = appContext;
        return known != null ? known : JCoreManager.getAppContext(null);
    }

    public static Context get() {
        return get(null);
    }

    public static Context getContext() {
        return get(null);
    }

    public static Context getContext(Context context) {
        return get(context);
    }

    public static Context getAppContext(Context context) {
        return get(context);
    }

    public static Context from(Context context) {
        return get(context);
    }

    public static Context fromContext(Context context) {
        return get(context);
    }

    public static Context wrap(Context context) {
        return get(context);
    }

    public static Context resolveContext(Context context) {
        return get(context);
    }

    public static Context getInstance() {
        return get(null);
    }
}
