/*
 * Switches the enabled state of this app's own components and inspects other installed packages
 * through PackageManager. setComponentsEnabled is the entry point for the switching. It looks up
 * one service by action, then one activity and two receivers, and hands each to a setter that
 * reads the current setting and writes only when it differs, always with DONT_KILL_APP.
 * buildComponentInfo and canResolveIntent query another package by name, and canResolveIntent
 * filters its answer through the two static lists filled once in the static block.
 * isMainProcessCached compares the running process name with a fixed lower-cased name and keeps
 * the first answer.
 */
package cn.jiguang.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.bridge.AppInfoHelper;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.model.ComponentInfo2;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.StringDecoder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;

public class ComponentManager {

    /**
     * Last value applied by setComponentsEnabled. It starts false, so a first call with
     * enabled=false returns at once and leaves every component as the manifest or an earlier run
     * left it.
     */
    private static boolean componentsEnabled;

    /**
     * Holds package names, not actions. isAllowedPackage tests pkgName against it, and a listed
     * package skips the enabled-state check in canResolveIntent.
     */
    private static final ArrayList<String> serviceActions = new ArrayList<>();
    /**
     * Packages listed here pass canResolveIntent whatever theme their resolved activity uses.
     */
    private static final ArrayList<String> activityWhitelist = new ArrayList<>();

    /**
     * Lower-cased once at class load, so isMainProcess can compare it against a lower-cased
     * process name.
     */
    private static final String processName = NPStringFog.decode("").toLowerCase();

    /**
     * Returns a ComponentInfo2 only when four conditions all hold: pkgName holds the derived
     * permission, it has application metadata, a fixed service class in it resolves, and this
     * app's key is exactly 24 characters. Otherwise it returns null, including for a null pm, an
     * empty name, or a package that is not installed.
     */
    public static ComponentInfo2 buildComponentInfo(
            Context context,
            PackageManager pm,
            String pkgName,
            String processName) {
        String TAG = NPStringFog.decode("");
        if (pm != null && !TextUtils.isEmpty(pkgName)) {

            try {

                // The permission name is pkgName plus a suffix, checked against pkgName itself, so
                // the package must grant that permission to itself.
                int checkPermission = pm.checkPermission(pkgName + NPStringFog.decode(""), pkgName);

                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null
                ) {
                    String appkey = AppInfoHelper.getAppKey(context);

                    Intent startIntent = new Intent();
                    startIntent.setClassName(pkgName, NPStringFog.decode(""));
                    // resolveService with flags 0 only yields non-null when the named class is
                    // declared as a service in that package.
                    boolean serviceExported = pm.resolveService(startIntent, 0) != null;
                    if (checkPermission == PackageManager.PERMISSION_GRANTED
                            && serviceExported
                            && !TextUtils.isEmpty(appkey) && appkey.length() == 24
                    ) {
                        // The package name goes into the constructor's className slot. packageName
                        // is then set separately to pkgName plus a suffix.
                        ComponentInfo2 componentInfo = new ComponentInfo2(pkgName, processName, appInfo.targetSdkVersion);

                        componentInfo.packageName = pkgName + NPStringFog.decode("");

                        return componentInfo;
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {

                // A package that is not installed is logged at info level only and falls through
                // to the null return.
                Logger2.info(TAG, NPStringFog.decode("") + e.toString());
            } catch (Throwable e) {
                ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
            }

        }
        return null;
    }


    /**
     * Reads the activity's current setting first and returns without writing when it already
     * matches. This keeps repeated calls from issuing needless PackageManager writes.
     */
    private static void setActivityEnabledState(Context context, boolean enabled, Class cls) {
        String TAG = NPStringFog.decode("");
        try {
            String tip = null;

            if (context == null) {
                tip = NPStringFog.decode("");
            } else {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                if (pm == null) {
                    tip = NPStringFog.decode("");
                } else {
                    int targetEnabled = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                    ComponentName componentName = new ComponentName(context, cls);
                    if (pm.getComponentEnabledSetting(componentName) == targetEnabled) {
                        Logger2.debug(TAG, componentName.getClassName() + NPStringFog.decode("") + enabled + NPStringFog.decode(""));
                        return;
                    }

                    Logger2.debug(TAG, componentName + NPStringFog.decode("") + targetEnabled);
                    pm.setComponentEnabledSetting(componentName, targetEnabled, PackageManager.DONT_KILL_APP);

                    return;

                }
            }

            // Reached only when context or the PackageManager is missing, and tip then says which.
            Logger2.warn(TAG, tip);
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }
    }

    /**
     * Stays null until the first isMainProcessCached call, which then fixes it to TRUE or FALSE.
     */
    private static Boolean mainProcessCache;

    /**
     * Compares case-insensitively, because both sides are lower-cased. An empty name or any
     * exception yields false.
     */
    private static boolean isMainProcess(Context context) {
        try {
            String pName = PackageUtils.getInstance().getProcessName(context);

            if (!TextUtils.isEmpty(pName) && TextUtils.equals(processName, pName.toLowerCase())) {

                return true;
            }
        } catch (Throwable e) {
            String msg = NPStringFog.decode("") + e;

            Logger2.warn(NPStringFog.decode(""), msg);
        }
        return false;
    }

    /**
     * The flag is stored before any component is touched. If a Class.forName lookup throws midway,
     * the later components keep their old state, and a repeat call with the same value returns
     * early. The catch logs at debug level only.
     */
    public static void setComponentsEnabled(Context context, boolean enabled) {
        try {

            if (componentsEnabled == enabled) {
                return;
            }

            componentsEnabled = enabled;

            // Class.forName with initialize=false loads each class through the app's class loader
            // without running its static initializers.
            setServiceEnabledState(context, enabled, NPStringFog.decode(""), Class.forName(NPStringFog.decode(""), false, context.getClassLoader()));

            setActivityEnabledState(context, enabled, Class.forName(NPStringFog.decode(""), false, context.getClassLoader()));

            setReceiverEnabledState(context, enabled, Class.forName(NPStringFog.decode(""), false, context.getClassLoader()));

            setReceiverEnabledState(context, enabled, Class.forName(NPStringFog.decode(""), false, context.getClassLoader()));

        } catch (Throwable e) {
            String msg = NPStringFog.decode("") + e.getMessage();
            Logger2.debug(NPStringFog.decode(""), msg);
        }

    }

    /**
     * Unlike the activity setter, a null class returns here without logging.
     */
    private static void setReceiverEnabledState(Context context, boolean enabled, Class cls) {
        String TAG = NPStringFog.decode("");
        try {
            String tip = null;

            if (context == null) {
                tip = NPStringFog.decode("");
            } else if (cls == null) {

                return;
            } else {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                if (pm == null) {
                    tip = NPStringFog.decode("");
                } else {
                    int targetEnabled = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                    ComponentName componentName = new ComponentName(context, cls);
                    if (pm.getComponentEnabledSetting(componentName) == targetEnabled) {
                        Logger2.debug(TAG, componentName.getClassName() + NPStringFog.decode("") + enabled + NPStringFog.decode(""));
                        return;
                    }

                    Logger2.debug(TAG, componentName + NPStringFog.decode("") + targetEnabled);

                    pm.setComponentEnabledSetting(componentName, targetEnabled, PackageManager.DONT_KILL_APP);

                    return;

                }
            }

            Logger2.warn(TAG, tip);
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }

    }

    /**
     * Finds the service by action inside this app's own package rather than by class name. It then
     * acts only if the resolved class is cls or a subclass of it, so a mismatching service is
     * warned about and left alone.
     */
    private static void setServiceEnabledState(Context context, boolean enabled, String action, Class cls) {
        String TAG = NPStringFog.decode("");
        try {
            String tip = null;
            if (context == null) {
                tip = NPStringFog.decode("");
            } else {
                PackageManager pm = context.getApplicationContext().getPackageManager();
                if (pm == null) {
                    tip = NPStringFog.decode("");
                } else {
                    String packageName = context.getPackageName();
                    int targetEnabled = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.setAction(action);
                    // Also resolve the service while it is disabled, so it can be switched back on
                    ResolveInfo resolveInfo = pm.resolveService(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
                    if (resolveInfo != null) {
                        ServiceInfo infoService = resolveInfo.serviceInfo;
                        if (infoService == null) {
                            return;
                        }

                        String sName = infoService.name;
                        if (TextUtils.isEmpty(sName)) {
                            return;
                        }
                        try {
                            // Class.forName here uses the caller's loader, and a
                            // ClassNotFoundException turns into an info-level tip naming the
                            // service.
                            if (cls.isAssignableFrom(Class.forName(sName))) {

                                ComponentName componentName = new ComponentName(infoService.packageName, infoService.name);
                                Logger2.debug(TAG, componentName + NPStringFog.decode("") + targetEnabled);

                                if (pm.getComponentEnabledSetting(componentName) == targetEnabled) {
                                    Logger2.debug(TAG, NPStringFog.decode("") + enabled + NPStringFog.decode(""));

                                    return;
                                }

                                pm.setComponentEnabledSetting(componentName, targetEnabled, PackageManager.DONT_KILL_APP);

                                return;
                            }

                            Logger2.warn(TAG, NPStringFog.decode("") + sName + NPStringFog.decode("") + cls.getName());
                            return;

                        } catch (ClassNotFoundException e) {
                            tip = NPStringFog.decode("") + sName;
                        }
                    } else {
                        tip = NPStringFog.decode("");
                    }
                    // Covers both a service that did not resolve and one whose class could not be
                    // loaded. Both end quietly at info level.
                    Logger2.info(TAG, tip);
                    return;
                }
            }

            Logger2.warn(TAG, tip);
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }

    }

    /**
     * The first result is kept for the life of the process, whatever context later calls pass.
     */
    public static boolean isMainProcessCached(Context context) {
        if (mainProcessCache != null) {
            return mainProcessCache;
        }
        mainProcessCache = isMainProcess(context) ? Boolean.TRUE : Boolean.FALSE;
        return mainProcessCache;
    }


    /**
     * Mutates the caller's intent: it always sets the package, and when hasAction is false it also
     * sets a fixed action and adds pkgName as a category. The method returns true only for an
     * exported activity that passes two checks. First, its package is listed in serviceActions or
     * the component is enabled. Second, its package is whitelisted or its theme is
     * Theme_Translucent_NoTitleBar. A null context throws inside the try and yields false.
     */
    public static boolean canResolveIntent(Context context, String pkgName, Intent sIntent, boolean hasAction) {
        String TAG = NPStringFog.decode("");
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {

                return false;
            }

            sIntent.setPackage(pkgName);
            if (!hasAction) {
                sIntent.setAction(NPStringFog.decode(""));
                sIntent.addCategory(pkgName);
            }

            // Flags 0 means only the default resolution is asked for; no extra match flags are
            // passed.
            ResolveInfo resolveInfo = pm.resolveActivity(sIntent, 0);
            if (resolveInfo != null) {
                Logger2.debug(TAG, NPStringFog.decode("") + resolveInfo.activityInfo.name + NPStringFog.decode("") + resolveInfo.activityInfo.theme + NPStringFog.decode("") + resolveInfo.activityInfo.exported + NPStringFog.decode("") + resolveInfo.activityInfo.enabled
                );

                if (resolveInfo.activityInfo.exported && (!isAllowedPackage(pkgName) || isComponentEnabled(pm, resolveInfo))) {
                    // Only whitelisted packages or translucent activities are accepted
                    if (activityWhitelist.contains(pkgName) || resolveInfo.activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar) {
                        Logger2.debug(TAG, NPStringFog.decode("") + sIntent);
                        return true;
                    }

                    Logger2.info(TAG, resolveInfo.activityInfo.name + NPStringFog.decode(""));

                    return false;
                }

                Logger2.info(TAG, NPStringFog.decode(""));

                return false;
            }

            Logger2.info(TAG, NPStringFog.decode("") + sIntent);


            return false;

        } catch (Throwable e) {
            ErrorLogger.logError(NPStringFog.decode(""), TAG, e);

        }

        return false;
    }

    /**
     * Returns false for any null argument. An explicit enabled or disabled setting decides the
     * answer. DEFAULT, or a failed read that leaves DEFAULT in place, falls back to the manifest's
     * enabled flag.
     */
    private static boolean isComponentEnabled(PackageManager pm, ResolveInfo resolveInfo) {
        String TAG = NPStringFog.decode("");
        boolean isComponentEnabled = false;
        if (pm != null && resolveInfo != null && resolveInfo.activityInfo != null) {
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            int enableSetting = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            try {
                enableSetting = pm.getComponentEnabledSetting(componentName);
            } catch (Throwable e) {
                ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), TAG);
            }

            Logger2.debug(TAG, NPStringFog.decode("") + componentName + NPStringFog.decode("") + enableSetting + NPStringFog.decode("") + resolveInfo.activityInfo.enabled);


            switch (enableSetting) {
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:

                    isComponentEnabled = true;
                    break;
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                    isComponentEnabled = false;
                    break;
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                default:
                    isComponentEnabled = resolveInfo.activityInfo.enabled;
                    break;

            }


        }

        return isComponentEnabled;
    }


    /**
     * Returns true unless pkgName is listed in serviceActions. For example, a listed package gives
     * exclude=true and a result of false.
     */
    private static boolean isAllowedPackage(String pkgName) {

        boolean exclude = serviceActions.contains(pkgName);

        String msg = ErrorLogger.concat(NPStringFog.decode(""), pkgName, NPStringFog.decode("")).append(!exclude).toString();

        Logger2.verbose(NPStringFog.decode(""), msg);

        return !exclude;
    }

    static {

        // Each list gets exactly one entry, once, at class load.
        serviceActions.add(StringDecoder.decode(new byte[]{}));

        activityWhitelist.add(StringDecoder.decode(new byte[]{}));

    }
}
