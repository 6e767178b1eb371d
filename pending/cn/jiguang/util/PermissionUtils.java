/*
 * Checks permissions for the running app: whether one is currently granted, which of a list are
 * denied, and whether the manifest declares one. The grant check uses the runtime permission API
 * or the app-ops API depending on the app's target SDK, and getDeniedPermissions applies it to
 * each entry in turn.
 */
package cn.jiguang.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

public class PermissionUtils {
    
    public static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        // Null or empty input gives null, not an empty list; otherwise the result keeps the input
        // order and may be empty.
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context,permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }
    
    // Runtime check for target SDK 23 and up, app-ops check below that
    public static boolean isPermissionGranted(Context context,String permission) {
        try {
            boolean bool;
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                // 0 is PERMISSION_GRANTED, and any other result counts as denied.
                if (context.checkSelfPermission(permission) == 0) {
                    bool = true;
                } else {
                    bool = false;
                }
                return bool;
            } 
            String op = AppOpsManager.permissionToOp(permission);
            // A permission with no matching app-op has nothing to check at this level, so it is
            // treated as granted.
            if (op == null)
                return true; 
            AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(NPStringFog.decode(""));
            int mode = appOpsManager.noteProxyOpNoThrow(op, context.getPackageName());
            // 0 is MODE_ALLOWED, and any other mode counts as denied.
            if (mode == 0) {
                bool = true;
            } else {
                bool = false;
            } 
            return bool;
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable,new StringBuilder(NPStringFog.decode("")),NPStringFog.decode(""));
            // Any failure, such as a null context, reports the permission as not granted.
            return false;
        } 
    }
    
    public static boolean isPermissionRequested(Context context, String permission) {
        if (context != null && !TextUtils.isEmpty(permission)) {
            try {
                // 4096 is GET_PERMISSIONS, which fills requestedPermissions from the manifest.
                PackageInfo packageInfo = PackageUtils2.getPackageInfo(context, 4096);
                if (packageInfo != null) {
                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    // When the app declares no permissions this array is null, so the loop throws
                    // and the catch below turns that into false.
                    for (String requested : requestedPermissions) {
                        if (permission.equals(requested)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable localThrowable) {
                Logger2.warnAll(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(localThrowable.getMessage()).toString());
            }
            return false;
        }
        // A null context or blank permission throws here instead of returning false.
        throw new IllegalArgumentException(NPStringFog.decode(""));
    }
}
