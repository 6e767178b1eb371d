/*
 * Routes one log call to two outputs: a file entry through FileLogger while
 * PushInitializer.isWithinWindow is set, and a logcat line when the level filter allows it. Both
 * outputs use a tag made from the caller's base tag plus a suffix taken from the current process
 * name. The suffix is computed on the first buildTag call and reused for the rest of the process.
 * Errors are swallowed, so logging never throws to the caller.
 */
package cn.jiguang.logging;

import app.util.StringFormatter;

import android.content.Context;
import android.util.Log;

import cn.jiguang.internal.JConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.PushInitializer;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.util.PackageUtils;

public class LogCore {

    /** 日志标签后缀（进程名相关），懒加载后缓存 */
    private static String tagSuffix;

    /**
     * 生成完整的日志标签（包含进程后缀）
     */
    public static String buildTag(String baseTag) {
        // The lookup runs only while the cache is empty; later calls only append the cached suffix
        // to the base tag.
        if (tagSuffix == null) {
            Context context = JConstants.getAppContext();
            String processName = PackageUtils.getProcessName(context);
            String packageName = context != null ? context.getPackageName() : null;
            String suffix = parseProcessSuffix(processName, packageName);
            tagSuffix = StringFormatter.concat(NPStringFog.decode(""), suffix);
        }
        return ErrorLogger.newBuilder(baseTag).append(tagSuffix).toString();
    }

    /**
     * 解析进程后缀
     *
     * @param processName 当前进程名
     * @param packageName 包名
     * @return 进程后缀
     */
    private static String parseProcessSuffix(String processName, String packageName) {
        // Examples with package "com.app": "com.app:push" gives "push"; "com.app" gives a decoded
        // constant for the main process; "com.app:" has nothing after the colon and is not equal
        // to the package, so the whole name is returned; null or empty gives "".
        if (processName == null || processName.isEmpty()) {
            return "";
        }
        // 解析进程名中的冒号后缀
        int colonIndex = processName.indexOf(':');
        if (colonIndex >= 0 && colonIndex < processName.length() - 1) {
            return processName.substring(colonIndex + 1);
        }
        // 进程名等于包名（主进程）
        if (packageName != null && packageName.equals(processName)) {
            return NPStringFog.decode("");
        }
        return processName;
    }

    /**
     * 核心日志方法
     * @param subTag 子标签
     * @param baseTag 基础标签
     * @param levelCheck 是否需要等级检查
     * @param level 日志等级
     * @param message 日志消息
     * @param throwable 异常对象，可为 null
     */
    public static void log(String subTag, String baseTag, boolean levelCheck, int level, String message, Throwable throwable) {
        // 判断是否需要写入文件日志
        try {
            String tag = buildTag(baseTag);

            final String level2tag = NPStringFog.decode("");
            // File output depends only on this flag and the level. Only levels 2 to 6 write an
            // entry; any other value writes nothing to the file.
            if (PushInitializer.isWithinWindow) {
                try {
                    switch (level) {
                        case 2: { // Verbose
                            FileLogger.writeEntry(NPStringFog.decode(""), level2tag + subTag, tag, message, null);
                            break;
                        }
                        case 3: { // Debug
                            FileLogger.writeEntry(NPStringFog.decode(""), level2tag + subTag, tag, message, null);
                            break;
                        }
                        case 4: { // Info
                            FileLogger.writeEntry(NPStringFog.decode(""), level2tag + subTag, tag, message, null);
                            break;
                        }
                        case 5: { // Warn
                            FileLogger.writeEntry(NPStringFog.decode(""), level2tag + subTag, tag, message, null);
                            break;
                        }
                        case 6: { // Error
                            FileLogger.writeEntry(NPStringFog.decode(""), level2tag + subTag, tag, message, null);
                            break;
                        }
                    }
                } catch (Throwable ex) {
                    // A failure while writing the file entry returns at once, so the logcat output
                    // for that call is skipped.
                    return;
                }
            }
            boolean needCheckLevel = false;
            try {
                boolean printAll = false;
                try {
                    printAll = JConstants.CMD_TO_PRINT_ALL_LOG;
                } catch (Throwable ex) {
                }
                // Without printAll, a line reaches logcat only if debug mode is on or the level is
                // at least WARN (5), and also levelCheck is false or the level is at least ERROR
                // (6). For example, WARN with levelCheck true outside debug mode prints nothing.
                // DEBUG with levelCheck false in debug mode prints.
                if (!printAll) {
                    if (JConstants.DEBUG_MODE || level >= Log.WARN) {
                        if (!levelCheck || level >= Log.ERROR) {
                            if (isLevelLoggable(level)) {
                                needCheckLevel = true;
                            }
                        }
                    }
                } else {
                    needCheckLevel = true;
                }
            } catch (Throwable ex) {
            }
            if (needCheckLevel) {
                final String msgSuffix = NPStringFog.decode("");
                final String msgPrefix = NPStringFog.decode("");
                switch (level) {
                    case 2: { // Verbose
                        try {
                            Log.v(level2tag + subTag, msgPrefix + tag + msgSuffix + message);
                        } catch (Throwable ex) {
                        }
                        break;
                    }
                    case 3: { // Debug
                        try {
                            Log.d(level2tag + subTag, msgPrefix + tag + msgSuffix + message);
                        } catch (Throwable ex) {
                        }
                        break;
                    }
                    case 4: { // Info
                        try {
                            Log.i(level2tag + subTag, msgPrefix + tag + msgSuffix + message);
                        } catch (Throwable ex) {
                        }
                        break;
                    }
                    case 5: { // Warn
                        try {
                            Log.w(level2tag + subTag, msgPrefix + tag + msgSuffix + message);
                        } catch (Throwable ex) {
                        }
                        break;
                    }
                    case 6: { // Error
                        try {
                            Log.e(level2tag + subTag, msgPrefix + tag + msgSuffix + message);
                        } catch (Throwable ex) {
                        }
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * 判断给定级别是否可打印日志
     */
    private static boolean isLevelLoggable(int level) {
        // VERBOSE is 2, so this passes every standard Android level, including ASSERT.
        return level >= Log.VERBOSE;
    }
}
