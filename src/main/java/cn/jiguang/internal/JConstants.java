package cn.jiguang.internal;

/** The core SDK's shared constants and settings. */
public class JConstants {
    public static final String SDK_VERSION = "5.6.0";
    /** The version packed as the core's stats headers pack it: major << 6 | minor << 2 | patch. */
    public static final int SDK_VERSION_INT = (5 << 6) | (6 << 2);

    public static String APP_KEY;
    public static boolean DEBUG_MODE;
}
