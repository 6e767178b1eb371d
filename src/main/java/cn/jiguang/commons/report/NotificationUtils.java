/*
 * Answers whether the app may post notifications by calling
 * NotificationManager.areNotificationsEnabled and treating any failure as allowed. The reflective
 * AppOpsManager check follows the same rule of answering true on failure.
 */
package cn.jiguang.commons.report;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NotificationUtils {

    public static boolean isNotificationAllowed(Context context) {
        // Relies only on the NotificationManager check.
        return areNotificationsEnabledApi24(context);
    }

    /**
     * The annotation only affects lint and does not guard the call. Below N the missing method
     * throws, and the catch returns true.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static boolean areNotificationsEnabledApi24(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NPStringFog.decode(""));
            return notificationManager.areNotificationsEnabled();
        } catch (Throwable ignored) {
            ErrorLogger.logError(ignored, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            // An unknown state counts as enabled, after logging.
            return true;
        }
    }

    // Checks the app op for this package by reflection; any failure counts as allowed.
    private static boolean isAppOpAllowed(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(NPStringFog.decode(""));
            ApplicationInfo uid_info = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = uid_info.uid;
            final Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            // Looks up a method taking (int, int, String) and reads a static int field for the op
            // code. Field.get ignores its argument for a static field.
            Method method = appOpsClass.getMethod(NPStringFog.decode(""), Integer.TYPE, Integer.TYPE, String.class);
            Field opValue = appOpsClass.getDeclaredField(NPStringFog.decode(""));
            int opValueInt = (Integer) opValue.get(Integer.class);
            Object value = method.invoke(appOpsManager, opValueInt, uid, pkg);
            int result = (Integer) value;
            // Only MODE_ALLOWED counts as allowed; any other mode returns false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException ignored) {
            return true;
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return true;
        }
    }
}
