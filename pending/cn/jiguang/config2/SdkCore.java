/*
 * Acts as a static facade over the SDK's configuration, state and service layers; most methods
 * delegate directly to a store or helper. One ActivityLifecycle instance is shared state: callers
 * add and remove callbacks on it, and registerLifecycleHook registers it with the Application, but
 * only in the main process. applyConfig reads a settings JSON object, saves several values to
 * ConfigStore, sets static flags, and then decides whether to schedule uploads. shouldRefresh
 * compares stored timestamps to decide whether a refresh is due.
 */
package cn.jiguang.config2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.action.ServiceInvoker;
import cn.jiguang.analytics.page.ActivityLifecycle;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.bridge.AppInfoHelper;
import cn.jiguang.crypto.CryptoConfig;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.CacheUploader;
import cn.jiguang.logging.FileLogger;
import cn.jiguang.logging.InitCounter;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.CountStore;
import cn.jiguang.storage.StateStore;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.DateUtils;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCore {

    /**
     * This is the object that registerLifecycleHook registers with the Application;
     * registerCallback and unregisterCallback change its callback list.
     */
    private static ActivityLifecycle lifecycle = new ActivityLifecycle();

    public static ActivityLifecycle getLifecycle() {
        return lifecycle;
    }

    public static Object getActionMap() {
        return ActionManager.getActionMap();
    }

    /**
     * Reads the string stored under a fixed key in the bundle for service key 2. It returns 0 if
     * that key is absent, or if any Throwable occurs, such as a null map or bundle, a null
     * version, or a parseInt failure on an empty or too-long digit string. "12" gives 12.
     */
    public static int getIntValue() {
        int coreVersion = 0;
        try {
            Map<Integer, Bundle> resultMap = ServiceInvoker.getInstance().getServiceBundles();
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + resultMap.toString());
            String versionName = NPStringFog.decode("");
            int key = 2;
            if (resultMap.containsKey(key)) {
                Bundle bundle = resultMap.get(key);
                String version = bundle.getString(versionName);
                if (TextUtils.isDigitsOnly(version)) {
                    coreVersion = Integer.parseInt(version);
                }
            }
        } catch (Throwable t) {

        }
        return coreVersion;
    }


    /**
     * A null jsonObject is replaced with a new one. Both branches use the same timestamp and
     * differ only in the key name chosen by packageId. The app key is added only when non-empty.
     * On a JSONException the partly filled object is still returned.
     */
    public static JSONObject buildReportInfo(Context context, JSONObject jsonObject, String packageId) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            String installTimeName;
            long value;
            if (TextUtils.equals(packageId, NPStringFog.decode(""))) {
                installTimeName = NPStringFog.decode("");
                value = DeviceInfo.getTimestamp(context);
            } else {
                installTimeName = NPStringFog.decode("");
                value = DeviceInfo.getTimestamp(context);
            }
            jsonObject.put(installTimeName, value);
            jsonObject.put(NPStringFog.decode(""), packageId);
            String appKey = ConfigStore.get(context, ConfigItem.appKey());
            if (!TextUtils.isEmpty(appKey)) {
                jsonObject.put(NPStringFog.decode(""), appKey);
            }
        } catch (JSONException e) {
            String log = NPStringFog.decode("") + e;
            Logger2.warn(NPStringFog.decode(""), log);
        }
        return jsonObject;
    }


    public static String getDeviceToken(Context context) {
        return StateStore.getDeviceToken(context);
    }

    public static String getCachedString(Context context) {
        return ConfigStore.getString(context, ConfigItem.cachedString());
    }

    public static void registerCallback(Application.ActivityLifecycleCallbacks callback) {
        lifecycle.addActivityLifecycleCallbacks(callback);
    }

    public static String encrypt(String password) {
        return CipherUtil.encrypt(password, CryptoConfig.Keys.CIPHER_KEY);
    }

    public static String decrypt(String password) {
        return CipherUtil.decrypt(password, CryptoConfig.Keys.CIPHER_KEY);
    }

    /**
     * Holds the class lock, the same lock that registerLifecycleHook takes, so the nested lock is
     * reentrant. Passes multiProcess=true so the real process name is checked.
     */
    public static synchronized void init(Context context) {
        SdkCore.registerLifecycleHook(context, true);
    }

    public static void unregisterCallback(Application.ActivityLifecycleCallbacks callback) {
        lifecycle.removeActivityLifecycleCallbacks(callback);
    }

    /**
     * Forwards stat through onEvent with action code 14.
     */
    public static void sendEvent(Context context, Object stat) {
        String actionName = NPStringFog.decode("");
        int action = 14;
        JCoreManager.onEvent(context, actionName, action, null, null, stat);
    }

    /**
     * Treats the data as fresh, not cached, so the stored count is left unchanged.
     */
    public static void applyRemoteConfig(Context context, JSONObject data) {
        applyConfig(context, data, false);
    }

    /**
     * Returns with nothing changed when the settings object is missing. A null data throws inside
     * the try, is caught below and is only logged.
     */
    public static void applyConfig(Context context, JSONObject data, boolean fromCache) {
        String logTag = NPStringFog.decode("");
        String filterCodePrefix = NPStringFog.decode("");
        String messageLogPrefix = NPStringFog.decode("");
        String cacheLogPrefixx = NPStringFog.decode("");
        try {
            JSONObject settings = data.optJSONObject(NPStringFog.decode(""));
            if (settings == null) {
                return;
            }
            int tagSettingG = settings.optInt(NPStringFog.decode(""));
            int logSetting = settings.optInt(NPStringFog.decode(""));
            int enableCountSetting = settings.optInt(NPStringFog.decode(""));
            // Only cached configs update the stored count; a missing field defaults to 1.
            if (fromCache) {
                int count = settings.optInt(NPStringFog.decode(""), 1);
                CountStore.setCount(context, count);
                Logger2.debug(logTag, cacheLogPrefixx + count + NPStringFog.decode("") + CountStore.getCount(context));
            }
            ConfigStore.set(context, ConfigItem.integerSettingG().withValue(tagSettingG));
            // The print-all-log flag is set only when logSetting is exactly 1; a missing field
            // reads as 0.
            JConstants.CMD_TO_PRINT_ALL_LOG = logSetting == 1;
            ConfigStore.set(context, ConfigItem.integerSettingH().withValue(logSetting));
            // A missing, zero or negative day count falls back to 7, and the stored value is the
            // time that many days from now.
            int daysSetting = settings.optInt(NPStringFog.decode(""));
            if (daysSetting <= 0) {
                daysSetting = 7;
            }
            ConfigStore.set(context, ConfigItem.counterSettingS().withValue(DateUtils.addDaysFromNow(daysSetting)));
            Logger2.debug(logTag, messageLogPrefix + settings + NPStringFog.decode("") + fromCache);
            if (tagSettingG == 1) {
                PushInitializer.isWithinWindow = true;
                int cycle = settings.optInt(NPStringFog.decode(""));
                int minValue = 10;
                // Clamps the cycle to at least 10: 3 gives 10, 30 stays 30, and a missing field
                // (0) gives 10.
                int validCycle = Math.max(cycle, minValue);
                ConfigStore.set(context, ConfigItem.integerSettingI().withValue(validCycle));
                if (enableCountSetting == 1) {
                    CacheUploader.scheduleUpload(context);
                }
                // On this branch scheduleFileUpload is reached only for a cached config whose
                // stored count is 1; any other case returns here.
                if (!fromCache || CountStore.getCount(context) != 1) {
                    return;
                }
                Logger2.debug(logTag, NPStringFog.decode(""));
            } else {
                // On this branch the method returns if InitCounter is not zero. If the count store
                // is not enabled, it submits a task that creates the log directory and returns. It
                // falls through to scheduleFileUpload only when the counter is zero and the store
                // is enabled.
                PushInitializer.isWithinWindow = false;
                if (!InitCounter.isZero(context)) {
                    return;
                }
                if (!CountStore.isEnabled(context)) {
                    String taskName = NPStringFog.decode("");
                    class MakeLogDirTask extends BaseTask {
                        @Override
                        public void execute() {
                            FileLogger.createLogDir();
                        }
                    }
                    TaskExecutor.submit(taskName, new MakeLogDirTask());
                    return;
                }
            }
            CacheUploader.scheduleFileUpload(context);
        } catch (Throwable e) {
            // Any Throwable from parsing or storing is logged and not rethrown, so a partly
            // applied config may remain.
            Logger2.error(logTag, filterCodePrefix + e.getMessage());
        }
    }

    /**
     * Does work only while isInstrumentationHookFailed is true. With multiProcess false the
     * process name is taken to be the package name, so the main-process check always passes.
     */
    public static void registerLifecycleHook(Context context, boolean multiProcess) {
        synchronized (SdkCore.class) {
            String always = NPStringFog.decode("");
            String logMsg = NPStringFog.decode("");
            String registerFailedPrefix = NPStringFog.decode("");
            String hookedMsg = NPStringFog.decode("");
            String processNamePrefix = NPStringFog.decode("");
            try {
                if (JConstants.isInstrumentationHookFailed) {
                    Context appContext = context.getApplicationContext();
                    //包名
                    String curPkgName = appContext.getPackageName();
                    //进程名
                    String curProcessName = curPkgName;
                    if (multiProcess) {
                        curProcessName = PackageUtils.getProcessName(appContext);
                    }
                    // The main process is recognised by its process name equalling the package
                    // name. An empty name or any other process only logs.
                    if (!TextUtils.isEmpty(curProcessName) && TextUtils.equals(curPkgName, curProcessName)) {
                        try {
                            // The flag is cleared before the cast and registration, so later calls
                            // skip registration even if this attempt throws.
                            JConstants.isInstrumentationHookFailed = false;
                            //主应用进程会进来
                            ((Application) appContext).registerActivityLifecycleCallbacks(lifecycle);
                            Logger2.debug(always, hookedMsg + curPkgName + NPStringFog.decode("") + curProcessName);
                        } catch (Throwable e) {
                            Logger2.warnAll(always, registerFailedPrefix + e);
                        }
                    } else {
                        //主应用其他进程
                        Logger2.debug(always, logMsg + curProcessName);
                    }
                } else {
                    Logger2.debug(always, NPStringFog.decode(""));
                }
            } catch (Throwable e) {
                // Failures outside the inner try, such as getting the process name, set the flag
                // back to true so a later call tries again.
                Logger2.warnAll(always, processNamePrefix + e);
                JConstants.isInstrumentationHookFailed = true;
            }


        }

    }


    public static void addAction(String action, String sdk) {
        ActionManager.addAction(action, sdk);
    }


    public static boolean isEnabled(String action) {
        return ServiceInvoker.getInstance().isActionEnabled(action);
    }

    public static String getAppKey(Context context) {
        return ConfigStore.get(context, ConfigItem.appKey());
    }


    public static String getUniqueId(Context context) {
        return AppInfoHelper.getUniqueId(context);
    }

    public static long getInstallTime(Context context) {
        return StateStore.getInstallTime(context);
    }

    public static long getUpdateTime(Context context) {
        return StateStore.getUpdateTime(context);
    }

    public static String getMacAddress(Context context) {
        return AppInfoHelper.getMacAddress(context);
    }

    public static String getNetworkType(Context context) {
        return DeviceIdManager.getNetworkType(context);
    }


    public static String getCarrier(Context context) {
        return StateStore.getCarrier(context);
    }

    public static int getIntSetting(Context context) {
        return ConfigStore.get(context, ConfigItem.integerSettingD());
    }

    /**
     * An explicitly false flag disables refresh; a null flag counts as enabled. With a stored
     * time, a positive interval needs the current time to pass time plus interval (stored 1000 and
     * interval 500 give true after 1500), and an interval of 0 or less gives true. With no stored
     * time, the current time is saved and true is returned only when the interval is 0 or less.
     */
    public static boolean shouldRefresh(Context context) {
        String infoLogPrefix = NPStringFog.decode("");
        String logTag = NPStringFog.decode("");
        String disableReason = NPStringFog.decode("");
        Logger2.debug(logTag, infoLogPrefix);
        Boolean isEnabled = ConfigStore.get(context, ConfigItem.flagPrefixed());
        if (!(isEnabled == null || isEnabled)) {
            Logger2.debugAll(logTag, disableReason);
            return false;
        }
        long refreshInterval = ConfigStore.get(context, ConfigItem.counterPrefixedC());
        long nextRefreshTime = ConfigStore.get(context, ConfigItem.counterPrefixedA());
        Logger2.debug(logTag, kotlin.collections.unsigned.a_2.t(nextRefreshTime, NPStringFog.decode(""), NPStringFog.decode("")).append(refreshInterval).toString());
        if (nextRefreshTime > 0) {
            if (refreshInterval > 0) {
                return System.currentTimeMillis() > (nextRefreshTime + refreshInterval);
            }
            return true;
        }
        ConfigStore.set(context, ConfigItem.counterPrefixedA().withValue(System.currentTimeMillis()));
        return refreshInterval <= 0;
    }


    /**
     * Invokes service code 30006 and returns the result only if it is an Integer; any other result
     * gives null.
     */
    public static Integer getCachedCode(Context context) {
        Object result = ServiceInvoker.getInstance().invoke(context, NPStringFog.decode(""), 30006);
        if (result instanceof Integer) {
            return (Integer) result;
        } else {
            return null;
        }
    }


}
