package cn.jiguang.commons.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import cn.jiguang.log.ErrorLogger;

public final class RootDetector {
    // 可疑文件路径数组
    private static final String[] suspiciousFilePaths = new String[]{
            NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode("")
    };

    // 可疑包名数组
    private static final String[] suspiciousPackages = new String[]{
            NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode(""), NPStringFog.decode("")
            , NPStringFog.decode("")
    };

    public static boolean isRooted() {
        return Build.TAGS != null && Build.TAGS.contains(NPStringFog.decode("")) ||
                hasKnownFile() ||
                hasCommandOutput() ||
                hasSuspiciousPackage() ||
                hasSuspiciousPermission() ||
                hasMatchingProperty() ||
                hasWritablePath();
    }

    private static boolean hasKnownFile() {
        for (String path : suspiciousFilePaths) {
            String TAG = NPStringFog.decode("");
            String prefix = NPStringFog.decode("");
            try {
                File file = new File(path);
                if (file.exists()) {
                    Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")
                    ).append(path).toString());
                    return true;
                }
            } catch (SecurityException se) {
                Logger2.warnMessage(TAG, ErrorLogger.buildMessage(NPStringFog.decode(""),
                        path, prefix)
                        .append(se.getMessage()).toString());
            } catch (Throwable t) {
                ErrorLogger.logError(t, ErrorLogger.buildMessage(NPStringFog.decode(""),
                        path, prefix), TAG);
            }
        }
        return false;
    }

    private static boolean hasCommandOutput() {
        Process process = null;
        // 解码命令并执行，读取第一行输出
        String command = ByteDecoder.decode(new byte[]{});
        String commandArg = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");

        boolean result;
        String prefix = NPStringFog.decode("");

        try {
            process = ShellUtil.execProcess(new String[]{command, commandArg});
            if (process != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream(), NPStringFog.decode("")))) {
                    String line = reader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        Logger2.debug(TAG, new StringBuilder(
                                NPStringFog.decode("")
                        ).append(line).toString());
                        result = true;
                        return result;
                    }
                }
            }

            result = false;
        } catch (IOException e) {
            Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")
            ).append(e.getMessage()).toString());
            result = false;
        } catch (Throwable t) {
            // 其他异常使用WARNING级别
            Logger2.warnMessage(TAG, new StringBuilder(
                    NPStringFog.decode("")
            ).append(t.getMessage()).toString());
            result = false;
        } finally {
            // 销毁进程
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                    ErrorLogger.logError(t, new StringBuilder(prefix), TAG);
                }
            }
        }

        return result;
    }

    private static boolean hasSuspiciousPackage() {
        String TAG = NPStringFog.decode("");
        if (AppContext.getContext() == null) {
            return false;
        }

        if (!FrequencyLimiter.getInstance().allow(1105, false)) {
            return false;
        }

        for (String pkg : suspiciousPackages) {
            try {
                PackageInfo pkgInfo = PackageUtils2.getPackageInfo4(pkg, false);
                if (pkgInfo != null) {
                    Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")
                    ).append(pkg).toString());
                    return true;
                }
            } catch (Throwable t) {
                ErrorLogger.logError(t, ErrorLogger.buildMessage(NPStringFog.decode(""),
                        pkg, NPStringFog.decode("")), TAG);
            }
        }

        return false;
    }

    // 可疑权限数组
    private static final String[] suspiciousPermissions = new String[]{
            NPStringFog.decode(""), NPStringFog.decode("")
    };

    private static boolean hasSuspiciousPermission() {
        String TAG = NPStringFog.decode("");
        Context context = AppContext.getContext();
        if (context == null) {
            Logger2.warnMessage(TAG,
                    NPStringFog.decode(""));
            return false;
        }

        PackageManager pm = context.getPackageManager();
        for (String perm : suspiciousPermissions) {
            try {
                int result = pm.checkPermission(perm, context.getPackageName());
                if (result == PackageManager.PERMISSION_GRANTED) {
                    Logger2.debug(TAG, new StringBuilder(
                            NPStringFog.decode("")
                    ).append(perm).toString());
                    return true;
                }
            } catch (Throwable t) {
                ErrorLogger.logError(t, ErrorLogger.buildMessage(NPStringFog.decode(""),
                        perm, NPStringFog.decode("")), TAG);
            }
        }

        return false;
    }

    private static boolean hasMatchingProperty() {
        String thirdKey = NPStringFog.decode("");
        String secondKey = NPStringFog.decode("");
        String firstKey = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");

        try {
            String[] keys = new String[]{
                    firstKey, secondKey, thirdKey
            };

            // 读取各属性值并与期望值比较
            for (String key : keys) {
                String value = DataUtil.invokeReflective(key, "");
                if (value != null) {
                    if (key.equals(firstKey) && NPStringFog.decode("").equals(value)) {
                        Logger2.debug(TAG, NPStringFog.decode(""
                        ));
                        return true;
                    }
                    if (key.equals(secondKey) && NPStringFog.decode("").equals(value)) {
                        Logger2.debug(TAG, NPStringFog.decode(
                                ""));
                        return true;
                    }
                    if (key.equals(thirdKey) && (NPStringFog.decode("")).equals(value)) {
                        Logger2.debug(TAG, NPStringFog.decode(""));
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), TAG);
        }

        return false;
    }

    private static boolean hasWritablePath() {
        String TAG = NPStringFog.decode("");
        String[] paths = new String[]{
                NPStringFog.decode(""), NPStringFog.decode("")
                , NPStringFog.decode(""), NPStringFog.decode("")
                , NPStringFog.decode(""), NPStringFog.decode("")
                , NPStringFog.decode(""), NPStringFog.decode("")
                , NPStringFog.decode("")
        };

        for (String path : paths) {
            try {
                File systemPath = new File(path);
                if (systemPath.exists() && systemPath.canWrite()) {
                    Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")
                    ).append(path).toString());
                    return true;
                }
            } catch (Throwable t) {
                ErrorLogger.logError(t, ErrorLogger.buildMessage(NPStringFog.decode(""),
                        path, NPStringFog.decode("")), TAG);
            }
        }

        return false;
    }
}
