/*
 * Reports the app's notification permission state when it differs from the stored state or when no
 * recognised state is stored. reportStatus checks feature switches and connection state, reads the
 * last reported state saved as one of two tags, and compares it with the live value from
 * NotificationManager. On a difference it sends a JSON report and then saves the new tag. An
 * exception while building or sending leaves the stored tag as it was, so a later call tries
 * again.
 */
package cn.jiguang.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.jiguang.action.ConnectionManager;
import cn.jiguang.action3.CoreBridge;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ReportSender;
import cn.jiguang.task.TaskPrefs;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class PermissionChecker {

    /**
     * Reports the notification permission state when it differs from the stored one.
     */
    public static void reportStatus(Context context, int status) {
        String logTag = NPStringFog.decode("");
        Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(status).toString());
        // Feature switch 1800 gates the whole report: when it is off, nothing is read or stored.
        if (!CoreBridge.isFeatureEnabled(1800)) {
            return;
        }
        // A status of 1 is dropped while the connection manager is not running; other status
        // values go on.
        if (1 == status && !ConnectionManager.getInstance().isRunning()) {
            Logger2.debugFormatted(logTag,
                    new StringBuilder(NPStringFog.decode("")).append(status).toString());
            return;
        }
        String tag = TaskPrefs.getPrefString(context);
        boolean currentStatus = isNotificationEnabled(context);
        if (!currentStatus) {
            Logger2.debugFormatted(logTag, NPStringFog.decode(""));
        }
        String disabledTag = NPStringFog.decode("");
        String enabledTag = NPStringFog.decode("");
        // Reporting is the default, which covers an empty stored tag such as on the first run.
        boolean shouldReport = true;
        if (!TextUtils.isEmpty(tag)) {
            boolean tagToBoolean;
            boolean shouldReportDenial;
            // Example: if the stored tag is the enabled tag and notifications are on, tagToBoolean
            // equals currentStatus and the report is skipped. A tag matching neither constant
            // always forces a report.
            if (TextUtils.equals(enabledTag, tag)) {
                tagToBoolean = true;
                shouldReportDenial = false;
            } else if (TextUtils.equals(disabledTag, tag)) {
                shouldReportDenial = false;
                tagToBoolean = false;
            } else {
                shouldReportDenial = true;
                tagToBoolean = false;
            }

            if (!shouldReportDenial) {
                if (tagToBoolean == currentStatus) {
                    shouldReport = false;
                }
            } else {
                Logger2.debug(logTag, NPStringFog.decode(""));
                shouldReport = shouldReportDenial;
            }
        }

        Logger2.debug(logTag, new StringBuilder(NPStringFog.decode("")).append(tag)
                .append(NPStringFog.decode("")).append(currentStatus)
                .append(NPStringFog.decode("")).append(shouldReport)
                .append(NPStringFog.decode("")).append(status).toString());
        if (shouldReport) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(NPStringFog.decode(""), currentStatus);
                // Switches 1801 and 1802 each add an identifier to the payload only when they are
                // on.
                if (CoreBridge.isFeatureEnabled(1801)) {
                    jsonObject.put(NPStringFog.decode(""), PackageUtils.getInstance().getSubscriberIdBySlot(context, ""));
                }
                if (CoreBridge.isFeatureEnabled(1802)) {
                    jsonObject.put(NPStringFog.decode(""), DeviceIdManager.getStoredId(context));
                }

                jsonObject.put(NPStringFog.decode(""), status);
                ReportSender.sendReport(context, jsonObject, NPStringFog.decode(""));
                // The tag is saved only after sendReport returns, so the next call compares
                // against the state just reported.
                String newTag = disabledTag;
                if (currentStatus) {
                    newTag = enabledTag;
                }
                TaskPrefs.saveTag(context, newTag);
            } catch (Throwable e) {
                ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), logTag);
            }
        } else {
            Logger2.debug(logTag, NPStringFog.decode(""));
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return PermissionChecker.checkNotificationsEnabled(context);
    }

    @TargetApi(value=24)
    private static boolean checkNotificationsEnabled(Context context) {
        try {
            // areNotificationsEnabled exists from API level 24. On older devices, or on any other
            // failure, the catch returns true, so the state counts as enabled.
            return ((NotificationManager) context.getSystemService(NPStringFog.decode("")))
                    .areNotificationsEnabled();
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return true;
        }

    }

    /**
     * Calls AppOpsManager's three-argument check method by reflection, passing an op code read
     * from a static field, the app uid and the package name.
     */
    private static boolean isAppOpAllowed(Context context) {
        int mode;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(NPStringFog.decode(""));
            Object[] args = new Object[3];
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String packageName = context.getApplicationContext().getPackageName();
            int uid = applicationInfo.uid;
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkMethod = appOpsClass.getMethod(NPStringFog.decode(""), int.class, int.class, String.class);
            Integer op = (Integer) appOpsClass.getDeclaredField(NPStringFog.decode("")).get(Integer.class);
            args[0] = op;
            args[1] = uid;
            args[2] = packageName;
            mode = (Integer) checkMethod.invoke(appOpsManager, args);
        } catch (Throwable e) {
            // Any failure makes the method return true; only throwables outside these reflection
            // and runtime types are logged.
            if (!(e instanceof ClassNotFoundException) && !(e instanceof NoSuchMethodException) && !(e instanceof NoSuchFieldException) && !(e instanceof InvocationTargetException) && !(e instanceof IllegalAccessException) && !(e instanceof RuntimeException)) {
                ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            }
            return true;
        }

        // Mode 0 is AppOpsManager.MODE_ALLOWED; any other mode, such as ignored or errored, gives
        // false.
        if (mode == 0) {
            return true;
        }
        return false;
    }
}
