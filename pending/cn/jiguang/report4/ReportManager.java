/*
 * Fetches remote configuration by posting a device-info JSON to candidate targets in turn until
 * one returns a usable config, which ConfigManager then saves. startTask wraps a single shared
 * ReportTask in a FutureTask, submits it through TaskExecutor and uses a lock so only one run is
 * pending at a time. ReportTask.execute builds the payload with buildDeviceInfo and merges the
 * stored targets from readStoredSet with getTargetSet. It orders them with
 * GeneralUtils.prioritizeEntries and tries each through apply and tryApply. The task, the future
 * and both target sets are static and shared across the process.
 */
package cn.jiguang.report4;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.LocationCallback;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.StringDecoder;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.internal.JConstants;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.task.AdIdInfo;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    private static final Object lock = new Object();
    private static final LinkedHashSet<String> defaultSet = new LinkedHashSet<>();
    private static final String defaultTagOne = StringDecoder.decode(new byte[]{});
    private static final String defaultTagTwo = StringDecoder.decode(new byte[]{});
    private static final LinkedHashSet<String> testSet;

    static {
        defaultSet.add(defaultTagOne);
        defaultSet.add(defaultTagTwo);
        testSet = new LinkedHashSet<>();
    }

    private static ReportTask task;
    private static volatile FutureTask<?> future;

    public static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    public static LinkedHashSet getStoredSet(Context context) {
        return readStoredSet(context);
    }

    /**
     * In the test environment testSet is used unless it is empty; otherwise the defaults are used.
     * The returned set is the shared static instance, so callers add it into their own set rather
     * than changing it.
     */
    public static LinkedHashSet<String> getTargetSet() {
        if (JConstants.isTestEnv()) {
            LinkedHashSet<String> set = testSet;
            return set.isEmpty() ? defaultSet : set;
        } else {
            return defaultSet;
        }
    }

    private static boolean tryApply(Context context, String str, String deviceInfo) {
        ReportResult result = RequestSender.postPayload(str, deviceInfo, context, true, 3, 2);
        String message = new StringBuilder(NPStringFog.decode("")).append(result.getCode())
                .append(NPStringFog.decode("")).append(str)
                .append(NPStringFog.decode("")).append(result.getMessage()).toString();
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, message);
        // Any nonzero code counts as failure, so the caller moves on to its next target.
        if (result.getCode() != 0) {
            return false;
        }

        String content = result.getMessage();
        if (!TextUtils.isEmpty(content)) {
            try {
                // Success requires the body to parse as JSON with a nested object under a fixed
                // key. An empty or malformed body with code 0 still returns false, so the loop in
                // ReportTask keeps trying.
                JSONObject configJson = new JSONObject(content).getJSONObject(NPStringFog.decode(""));
                ConfigManager.getInstance().saveConfig(context, configJson);
                return true;
            } catch (Throwable e) {
                ErrorLogger.logError(NPStringFog.decode(""), tag, e);
            }
        }
        return false;
    }

    public static void startTask(Context context, boolean waitFinished) {
        // The task is created once, with the first caller's context, and reused; contexts from
        // later calls are ignored.
        if (task == null) {
            task = new ReportTask(context);
        }

        // Double-checked: the unlocked test avoids the lock while a run is pending, and the locked
        // recheck keeps two threads from both submitting. future is volatile so the unlocked read
        // sees the latest assignment.
        if (future == null || future.isCancelled() || future.isDone()) {
            synchronized (lock) {
                if (future == null || future.isCancelled() || future.isDone()) {
                    try {
                        // A FutureTask runs only once, so each new run wraps the same ReportTask
                        // in a fresh one.
                        future = new FutureTask<>(task, null);
                        TaskExecutor.execute(NPStringFog.decode(""), future);
                    } catch (Throwable e) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e);
                    }
                }
            }
        }

        if (waitFinished) {
            try {
                // Waits at most 10 seconds. A timeout or an interrupt is only logged, and the
                // submitted run is not cancelled.
                future.get(10L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e);
            } catch (ExecutionException e) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e);
            } catch (TimeoutException e) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e);
            } catch (Throwable e) {
                ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), e);
            }
        }
    }

    /**
     * Public entry point to tryApply; ReportTask calls it once per target.
     */
    public static boolean apply(Context mContext, String str, String content) {
        return tryApply(mContext, str, content);
    }

    /**
     * Any exception ends the filling early, so the result is always a JSON string holding whatever
     * fields were put before the failure.
     */
    private static String buildDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            String udid = SdkCore.getUniqueId(context);
            long timestamp = SdkCore.getInstallTime(context);
            int networkType = NetworkUtils.getNetworkType(context);
            String imei = LocationCallback.getIdentifier(context, false);
            json.put(NPStringFog.decode(""), networkType);
            json.put(NPStringFog.decode(""), udid);
            json.put(NPStringFog.decode(""), PushInitializer.deviceInfo);
            json.put(NPStringFog.decode(""), 0);

            // A zero install time and a null identifier are left out instead of being written.
            if (timestamp != 0L) {
                json.put(NPStringFog.decode(""), timestamp);
            }
            if (imei != null) {
                json.put(NPStringFog.decode(""), imei);
            }

            // 200.0 lies outside the valid range, so missing values are not written
            double latitude = 200.0;
            long lastLocationTime = 0;
            double longitude = 200.0;

            // A non-Bundle result, including null, leaves the 200.0 values in place, so no
            // location is written.
            Object locationData = ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);
            if (locationData instanceof Bundle) {
                try {
                    Bundle bundle = (Bundle) locationData;
                    // Bundle.getDouble returns 0.0 for a missing key, so a Bundle without these
                    // keys yields 0.0, 0.0, which passes the range test below.
                    latitude = bundle.getDouble(NPStringFog.decode(""));
                    longitude = bundle.getDouble(NPStringFog.decode(""));
                    lastLocationTime = bundle.getLong(NPStringFog.decode(""));
                } catch (Throwable ignored) {
                }
            }

            // Bounds are exclusive: a latitude of exactly 90.0 or a longitude of exactly -180.0 is
            // dropped, and so are the untouched 200.0 defaults.
            if (latitude > -90.0 && latitude < 90.0 && longitude > -180.0 && longitude < 180.0) {
                try {
                    json.put(NPStringFog.decode(""), latitude);
                    json.put(NPStringFog.decode(""), longitude);
                    json.put(NPStringFog.decode(""), lastLocationTime);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return json.toString();
    }

    /**
     * Parses the stored JSON array string in array order, and duplicate entries collapse. A
     * missing value or malformed JSON gives an empty set. A new set is returned on each call, so
     * the caller may add to it.
     */
    private static LinkedHashSet<String> readStoredSet(Context context) {
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
        String result = ConfigStore.getString(context, ConfigItem.stringSettingY());
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    linkedHashSet.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                // Silently ignore
            }
        }
        return linkedHashSet;
    }

    /**
     * The Runnable that startTask wraps in its FutureTask; its run tries the candidate targets one
     * at a time.
     */
    public static class ReportTask extends BaseTask {

        private final Context context;

        /**
         * Private, so the only instance is the one startTask creates.
         */
        private ReportTask(Context context) {
            this.context = context;
            this.taskName = NPStringFog.decode("");
        }

        @Override
        public void execute() {
            String logTag = NPStringFog.decode("");
            String responseMsg = NPStringFog.decode("");
            try {
                String payloadData = getDeviceInfo(context);

                LinkedHashSet<String> urlSet = getStoredSet(context);
                // Stored targets come first in their saved order, followed by any default targets
                // not already present.
                urlSet.addAll(getTargetSet());

                AbstractCollection prioritized = GeneralUtils.prioritizeEntries(context, urlSet);

                Logger2.debug(logTag, responseMsg + prioritized.toString() + NPStringFog.decode("") + payloadData);

                // The network check comes after the payload is built; with no network nothing is
                // sent and the future still completes normally.
                if (!NetworkUtils.isNetworkAvailable()) {
                    Logger2.warn(logTag, NPStringFog.decode(""));
                    return;
                }

                for (String url : (AbstractCollection<String>) prioritized) {
                    if (!TextUtils.isEmpty(url)) {
                        // On Android 9 and above, targets that do not start with
                        // AdIdInfo.Endpoints.requiredPrefix are skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !url.startsWith(AdIdInfo.Endpoints.requiredPrefix)) {
                            Logger2.warn(logTag, NPStringFog.decode(""));
                            continue;
                        }
                        // Stops at the first target whose config was saved; if none succeeds, no
                        // config is saved in this run.
                        if (apply(context, url, payloadData)) {
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
