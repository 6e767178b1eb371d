package cn.jiguang.logger;

import android.util.Log;

/**
 * The log sink of the plugin-update code: writes a message at its level, under the tag and module.
 * A message with [filtered] set goes out only from warnings up.
 */
public class BaseTask {
    public static void log(String tag, String module, boolean filtered, int level, String message, Throwable throwable) {
        if (filtered && level < Log.WARN) {
            return;
        }
        String text = "[" + module + "] " + message;
        if (throwable != null) {
            text = text + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(level, tag == null || tag.isEmpty() ? "JCore" : tag, text);
    }
}
