package cn.jiguang.commons.report;

import android.app.AppOpsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

public final class PermissionUtils {

    /**
     * 在 SDK 28 及以下时检查是否授予任一权限
     */
    public static boolean isLegacyPermissionGranted() {
        if (Build.VERSION.SDK_INT <= 28) {
            return isPermissionGranted(NPStringFog.decode(""))
                    || isPermissionGranted(NPStringFog.decode(""));
        }
        return false;
    }

    /**
     * 在 SDK 30 及以上且目标 SDK 30 及以上时检查是否声明了所需权限，出错时返回 false
     */
    public static boolean isRequiredPermissionDeclared() {
        try {
            if (Build.VERSION.SDK_INT >= 30 &&
                    AppContext.getContext().getApplicationInfo().targetSdkVersion >= 30) {
                return isPermissionDeclared(NPStringFog.decode(""));
            } else {
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 检查运行时权限
     */
    public static boolean isPermissionGranted(String permission) {
        try {
            int result;
            if (AppContext.getContext().getApplicationInfo().targetSdkVersion >= 23) {
                result = AppContext.getContext().checkSelfPermission(permission);
                return result == PackageManager.PERMISSION_GRANTED;
            } else {
                String op = AppOpsManager.permissionToOp(permission);
                if (op == null) {
                    return true;
                }
                AppOpsManager appOpsManager = (AppOpsManager) AppContext.getContext().getSystemService(
                        NPStringFog.decode(""));
                result = appOpsManager.noteProxyOpNoThrow(op, AppContext.getContext().getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
            return false;
        }
    }

    /**
     * 检查权限声明
     */
    public static boolean isPermissionDeclared(String permission) {
        boolean isDeclared = false;
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        try {
            PackageInfo packageInfo = PackageUtils2.getCurrentPackageInfo();
            if (packageInfo != null) {
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String perm : requestedPermissions) {
                    if (permission.equals(perm)) {
                        isDeclared = true;
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }

        return isDeclared;
    }

    /**
     * 检查是否授予任一权限
     */
    public static boolean isAnyPermissionGranted() {
        return isPermissionGranted(NPStringFog.decode(""))
                || isPermissionGranted(NPStringFog.decode(""));
    }
}
