/*
 * Identifies the running process and the process that a JCommonService subclass is declared to run
 * in, caching each answer in static fields. isMainProcess compares two names. getProcessName
 * prefers Application.getProcessName on API 28+ and otherwise reads a file byte by byte.
 * getProcessOrPackage takes the declared process of the service found by getCommonServiceName, or
 * falls back to the package name. getCommonServiceName first resolves an intent action within the
 * app's own package, then scans the declared services through findComponentInfo.
 */
package cn.jiguang.util2;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.logger.Logger2;
import cn.jpush.android.service.JCommonService;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.FileInputStream;
import java.io.IOException;

public class ComponentUtils {

    /**
     * These caches are unsynchronized static fields; concurrent first calls may each compute a
     * result and store it.
     */
    private static String cachedProcessName;
    private static String cachedProcessOrPackage;
    private static String cachedServiceName;

    /**
     * Returns the first declared component of the package whose class loads and is assignable to
     * componentClass. It returns null when an argument is missing, the package info is unavailable
     * or nothing matches.
     */
    private static ComponentInfo findComponentInfo(Context context, String packageName, Class<?> componentClass) {
        String tag = NPStringFog.decode("");
        if (context == null || TextUtils.isEmpty(packageName) || componentClass == null) {
            Logger2.warn(tag, NPStringFog.decode("") + context + NPStringFog.decode("") + packageName + NPStringFog.decode("") + componentClass);
            return null;
        } else {
            try {
                int type;
                // The type values equal PackageManager's GET_ACTIVITIES (1), GET_RECEIVERS (2),
                // GET_SERVICES (4) and GET_PROVIDERS (8) flags, and the same value later picks
                // which PackageInfo array to scan.
                if (Service.class.isAssignableFrom(componentClass)) {
                    type = 4;
                } else if (BroadcastReceiver.class.isAssignableFrom(componentClass)) {
                    type = 2;
                } else if (Activity.class.isAssignableFrom(componentClass)) {
                    type = 1;
                } else if (ContentProvider.class.isAssignableFrom(componentClass)) {
                    type = 8;
                } else {
                    // An unrecognized class gets type 0, which no switch case handles, so
                    // components stays null and the method returns null.
                    type = 0;
                }

                // The type is forwarded to JCoreReflector request 98 as a trailing argument.
                PackageInfo packageInfo = JCoreReflector.getPackageInfo(context, packageName, type);
                if (packageInfo == null) {
                    return null;
                } else {
                    ComponentInfo[] components = null;
                    switch (type) {
                        case 1:
                            components = packageInfo.activities;
                            break;
                        case 2:
                            components = packageInfo.receivers;
                            break;
                        case 4:
                            components = packageInfo.services;
                            break;
                        case 8:
                            components = packageInfo.providers;
                    }

                    if (components == null) {
                        return null;
                    } else {
                        ComponentInfo[] items = components;
                        int count = components.length;

                        for(int index = 0; index < count; ++index) {
                            ComponentInfo component = items[index];

                            // An entry whose class cannot be loaded is skipped rather than
                            // aborting the scan.
                            try {
                                Class componentType = Class.forName(component.name);
                                if (componentClass.isAssignableFrom(componentType)) {
                                    return component;
                                }
                            } catch (Throwable ignored) {
                            }
                        }

                        return null;
                    }
                }
            } catch (Throwable e) {
                Logger2.warnLocal(tag, NPStringFog.decode("") + e);
                return null;
            }
        }
    }

    /**
     * Reads the file in 256-byte chunks, casting each byte to a char. A zero byte ends only the
     * current chunk: the outer loop keeps reading, so text in later chunks is still appended. An
     * IOException returns an empty string.
     */
    public static String readProcessName() {
        StringBuilder builder = new StringBuilder();

        try (FileInputStream input = new FileInputStream(NPStringFog.decode(""))) {
            byte[] buffer = new byte[256];

            int bCount;
            while ((bCount = input.read(buffer)) > 0) {
                for (int i = 0; i < bCount; ++i) {
                    char ch = (char)buffer[i];
                    if (ch == 0) {
                        break;
                    }
                    builder.append(ch);
                }
            }
        } catch (IOException e) {
            return "";
        }

        return builder.toString();
    }

    /**
     * Only a non-empty name counts as cached, so an empty result is computed again on the next
     * call.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        } else {
            try {
                // Application.getProcessName exists from API 28. Below that, or when it returns an
                // empty name, the file read is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    cachedProcessName = Application.getProcessName();
                    if (!TextUtils.isEmpty(cachedProcessName)) {
                        return cachedProcessName;
                    }
                }

                cachedProcessName = readProcessName();
            } catch (Throwable e) {
                Logger2.warnLocal(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            }

            return cachedProcessName;
        }
    }

    /**
     * Returns the resolved service class name when permission is empty or granted (checkPermission
     * result 0 is PERMISSION_GRANTED). Any failure yields an empty string, including a null
     * resolve result.
     */
    private static String resolveServiceName(Context context, Intent intent, String permission) {
        try {
            ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
            PackageManager packageManager = context.getPackageManager();
            String name = resolveInfo.serviceInfo.name;
            if (!TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(permission) || packageManager.checkPermission(permission, resolveInfo.activityInfo.packageName) == 0) {
                    return name;
                }
            }
        } catch (Throwable ignored) {
        }

        return "";
    }

    /**
     * Returns the processName of the named service in the app's own package, where 128 is
     * GET_META_DATA; a failure gives an empty string.
     */
    private static String getServiceProcessName(Context context, String serviceName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context.getPackageName(), serviceName);
            ServiceInfo serviceInfo = packageManager.getServiceInfo(componentName, 128);
            return serviceInfo.processName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * True only when the current process name is non-empty and equals getProcessOrPackage. For
     * example, if the service is declared in a process pkg:remote, only that process counts as
     * main.
     */
    public static boolean isMainProcess(Context context) {
        if (context != null) {
            String processName = getProcessName(context);
            if (!TextUtils.isEmpty(processName)) {
                return processName.equals(getProcessOrPackage(context));
            }
        }

        return false;
    }

    /**
     * Cached once it holds any non-null value. With no service found, the package name is used,
     * which is Android's default process name. Otherwise the service's declared process is used,
     * which is an empty string if that lookup failed.
     */
    public static String getProcessOrPackage(Context context) {
        if (cachedProcessOrPackage != null) {
            return cachedProcessOrPackage;
        }
        String serviceName = getCommonServiceName(context);
        if (TextUtils.isEmpty(serviceName)) {
            cachedProcessOrPackage = context.getPackageName();
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + cachedProcessOrPackage);
        } else {
            cachedProcessOrPackage = getServiceProcessName(context, serviceName);
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + cachedProcessOrPackage);
        }
        return cachedProcessOrPackage;
    }

    /**
     * cachedServiceName has three states: null means not yet looked up, empty means looked up and
     * not found, and a name means found. After a completed call it is never null again, so later
     * calls return it at once.
     */
    private static String getCommonServiceName(Context context) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        Class serviceClass = null;
        try {
            if (cachedServiceName != null) {
                return cachedServiceName;
            } else {
                String action = NPStringFog.decode("");
                // reading a static field makes sure the class is loaded and initialized
                int loadFlag = JCommonService.loadFlag;
                serviceClass = JCommonService.class;

                Intent intent = new Intent();
                intent.setAction(action);
                intent.setPackage(context.getPackageName());
                // An empty permission makes resolveServiceName skip its permission check.
                String serviceName = resolveServiceName(context, intent, "");
                if (!TextUtils.isEmpty(serviceName)) {
                    Class resolvedClass = Class.forName(serviceName);
                    // The resolved class must extend JCommonService; otherwise the
                    // declared-services scan below is tried.
                    if (serviceClass.isAssignableFrom(resolvedClass)) {
                        cachedServiceName = serviceName;
                        Logger2.info(tag, prefix + cachedServiceName + NPStringFog.decode(""));
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.debug(tag, NPStringFog.decode("") + e);
        }

        // Falls back to scanning the package's declared services. serviceClass is null here only
        // if an exception came before it was set, in which case findComponentInfo logs a warning
        // and returns null.
        if (TextUtils.isEmpty(cachedServiceName)) {
            ComponentInfo componentInfo = findComponentInfo(context, context.getPackageName(), serviceClass);
            if (componentInfo != null) {
                cachedServiceName = componentInfo.name;
                Logger2.info(tag, prefix + cachedServiceName + NPStringFog.decode(""));
            }
        }

        if (TextUtils.isEmpty(cachedServiceName)) {
            cachedServiceName = "";
        }

        return cachedServiceName;
    }
}
