/*
 * Holds the SDK's on/off switches. Several boolean flags are persisted through ConfigStore, and
 * two flags live only in memory and are set by setFlags. A lazily cached copy of flagSettingD is
 * also kept. The persisted-flag readers return true when the lookup fails, except
 * readCachedEnabled, which returns false. reportUsage schedules a delayed task that sends at most
 * one status report per five-day window. setEnabled and notifyEnabledChanged store a value and
 * then dispatch it to PushInitializer in a Bundle.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.action.Initializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report.ReportSender;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkSwitch {
    /**
     * Written only by setFlags and read by isActive and isRunning, which return the same value.
     */
    private static volatile boolean active = false;
    private static boolean enabled = true;
    /**
     * Null means not yet loaded. The first readCachedEnabled fills it from flagSettingD, later
     * reads skip the store, and saveCachedEnabled replaces it.
     */
    private static Boolean cachedEnabled;

    /**
     * The report task runs 8000 ms after scheduling through TaskExecutor, so the caller never
     * blocks on the send.
     */
    public static void reportUsage(Context context) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        BaseTask sdkSwitch = new BaseTask() {
            @Override
            public void execute() {
                String name = NPStringFog.decode("");
                String tag = NPStringFog.decode("");
                try {
                    // 3600 × 24 × 5 × 1000 = 432,000,000 ms, or five days. Because of Math.abs, a
                    // stored time in the future also counts as recent. For example, a send two
                    // days ago gives 172,800,000, which is below the limit, so the task returns
                    // early.
                    long NUMBER_5 = 3600L * 24 * 5 * 1000;
                    //判断是否上报
                    if (Math.abs(System.currentTimeMillis() - ConfigStore.get(context, ConfigItem.counterSettingO()).longValue()) < NUMBER_5) {
                        Logger2.debug(tag, NPStringFog.decode(""));
                        return;
                    }

                    Logger2.debug(tag, NPStringFog.decode(""));

                    JSONObject deviceInfoObj = new JSONObject();
                    JSONArray siArray = new JSONArray();
                    JSONObject sessionObj = new JSONObject();
                    JSONArray rFrArray = new JSONArray();
                    rFrArray.put(System.currentTimeMillis());
                    rFrArray.put(System.currentTimeMillis());
                    sessionObj.put(NPStringFog.decode(""), rFrArray);

                    sessionObj.put(NPStringFog.decode(""), name);
                    JSONArray r4Array = new JSONArray();
                    JSONObject r4Obj = new JSONObject();
                    // Sent as the string "0" while active and "1" otherwise.
                    r4Obj.put(NPStringFog.decode(""), "" + (isRunning() ? 0 : 1));
                    r4Obj.put(NPStringFog.decode(""), name);
                    r4Array.put(r4Obj);
                    sessionObj.put(NPStringFog.decode(""), r4Array);
                    siArray.put(sessionObj);
                    deviceInfoObj.put(NPStringFog.decode(""), 1);
                    deviceInfoObj.put(NPStringFog.decode(""), 1);
                    deviceInfoObj.put(NPStringFog.decode(""), siArray);
                    deviceInfoObj.put(NPStringFog.decode(""), UUID.randomUUID().toString());
                    Logger2.debug(tag, NPStringFog.decode("") + deviceInfoObj);
                    // The timestamp is stored before ReportSender.send is called, so the five-day
                    // window starts even if the send throws.
                    ConfigStore.set(context, ConfigItem.counterSettingO().withValue(System.currentTimeMillis()));
                    ReportSender.send(context, deviceInfoObj, NPStringFog.decode(""));
                } catch (Throwable throwable) {
                    Logger2.debug(tag, NPStringFog.decode("") + throwable);
                }
            }
        };

        TaskExecutor.schedule(NPStringFog.decode(""), sdkSwitch, 8000L);
    }

    /**
     * Updates the cache and the persisted flagSettingD first, so readers called from the
     * dispatched action already see the new value.
     */
    public static void notifyEnabledChanged(Context context, boolean enabled) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);
        saveCachedEnabled(context, enabled);
        Bundle bundle = new Bundle();
        bundle.putBoolean(NPStringFog.decode(""), enabled);
        PushInitializer.dispatchAction(context, NPStringFog.decode(""), bundle);
    }

    public static void noop(Context context, boolean value) {
    }

    public static void saveSwitchH(Context context, boolean value) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);
        ConfigItem item = ConfigItem.flagSettingC().withValue(value);
        ConfigStore.set(context, item);
    }

    public static void saveSwitchJ(Context context, boolean value) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);
        ConfigItem item = ConfigItem.flagSettingE().withValue(value);
        ConfigStore.set(context, item);
    }

    /**
     * Persists flagSettingC through saveSwitchH, then runs Initializer.initialize, then dispatches
     * the value, in that order.
     */
    public static void setEnabled(Context context, boolean value) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);
        saveSwitchH(context, value);
        Initializer.initialize(context);
        Bundle bundle = new Bundle();
        bundle.putBoolean(NPStringFog.decode(""), value);
        PushInitializer.dispatchAction(context, NPStringFog.decode(""), bundle);
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isRunning() {
        return active;
    }

    /**
     * If the stored Boolean is null, booleanValue throws, and the catch turns that into true, the
     * same as any other failure.
     */
    public static boolean readSwitchK(Context context) {
        try {
            ConfigItem<Boolean> item = ConfigItem.flagSettingO();
            return ConfigStore.get(context, item).booleanValue();
        } catch (Throwable throwable) {
            return true;
        }
    }

    /**
     * A null from the store makes the unboxed return throw, which yields false and leaves
     * cachedEnabled null, so the next call tries the store again.
     */
    public static boolean readCachedEnabled(Context context) {
        try {
            if (cachedEnabled == null) {
                cachedEnabled = ConfigStore.get(context, ConfigItem.flagSettingD());
            }
            return cachedEnabled;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * Changes memory only; nothing here is persisted, and both flags return to their initial
     * values when the class is loaded again.
     */
    public static void setFlags(boolean isEnabled, boolean isActive) {
        active = isActive;
        enabled = isEnabled;
    }

    public static boolean readSwitchH(Context context) {
        try {
            ConfigItem<Boolean> item = ConfigItem.flagSettingC();
            return ConfigStore.get(context, item).booleanValue();
        } catch (Throwable throwable) {
            return true;
        }
    }

    public static boolean readSwitchJ(Context context) {
        try {
            ConfigItem<Boolean> item = ConfigItem.flagSettingE();
            return ConfigStore.get(context, item).booleanValue();
        } catch (Throwable throwable) {
            return true;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The cache is set before the store write, so a failing write still leaves readCachedEnabled
     * returning the new value in this process.
     */
    public static void saveCachedEnabled(Context context, boolean value) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);
        cachedEnabled = value;
        ConfigStore.set(context, ConfigItem.flagSettingD().withValue(value));
    }

    public static void saveSwitchK(Context context, boolean value) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);
        ConfigItem item = ConfigItem.flagSettingO().withValue(value);
        ConfigStore.set(context, item);
    }
}
