/*
 * Runs one verification request from start to result. The constructor keeps the application
 * context and a main-thread Handler, sets up shared singletons and submits a DeviceCheckTask.
 * newSession creates a TypedStore keyed by a random id and registers the caller's g_2 callback
 * under that id in PendingCallbacks. tryStart fills the session with timings, config, ids and
 * network details, then runs a series of checks; every false return is preceded by a sendResult
 * call. sendResult takes the callback for the session id, builds the response and posts a
 * CallbackTask to the main thread, then may submit a NetworkJob once a stored time plus an
 * interval has passed.
 */
package app.core3;

import app.util.ReportBuilder;

import app.http.ImageReaderWrapper;

import app.analytics.CallbackTask;

import app.geometry.DeviceInfo;

import app.bindings.TaskRunnable;

import app.auth.AppInfo;
import app.auth.ConnectivityHelper;
import app.auth.DebugLog;
import app.auth.DeviceHelper;
import app.auth.LicenseStore;
import app.auth.NetworkJob;
import app.auth.PendingCallbacks;
import app.auth.ReportData;
import app.auth.SecureKeyManager;
import app.auth.SubscriptionInfo;
import app.auth.TaskExecutor;
import app.auth.TypedStore;

import app.dispatch.DispatchTask;

import app.keys.MatroskaElementHandler;

import app.timeout.TimeoutTask;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.jiguang.verifysdk.operator.auth.handler.g_2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBridge {

    public static VerifyBridge instance;

    public final Context context;
    public final Handler handler;
    public final TypedHolder controller;
    /**
     * Monitor used only by tryStart around the license check and token read. sendResult locks on
     * this instead, so the two do not block each other.
     */
    public final Object lock = new Object();
    /**
     * Copied into each session by tryStart.
     */
    public boolean pending = false;

    public VerifyBridge(Context context) {
        DebugLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        this.context = context.getApplicationContext();
        // Tied to the main looper, so posted and delayed tasks run on the UI thread.
        this.handler = new Handler(this.context.getMainLooper());
        this.controller = TypedHolder.getInstance(this.context);
        // These shared instances are set before any request runs; tryStart and buildInfoJson read
        // DeviceInfo.instance, so the bridge has to be constructed before they are called.
        ConnectivityHelper.getInstance(this.context);
        LicenseStore.appContext = this.context.getApplicationContext();
        DeviceInfo.instance = new DeviceInfo(this.context);
        TaskExecutor.submit(new DeviceCheckTask(this));
    }

    /**
     * 创建会话数据容器
     */
    public static TypedStore newSession(g_2 callback) {
        TypedStore data = new TypedStore(64);
        // The id is stored in the session and is also the key under which the callback waits in
        // PendingCallbacks, which is where sendResult looks it up.
        String uniqueId = UUID.randomUUID().toString().replace(NPStringFog.decode(""), "");
        data.entries.put(NPStringFog.decode(""), new ReportData());
        data.putString(NPStringFog.decode(""), uniqueId);
        DebugLog.error(NPStringFog.decode(""), uniqueId);
        // With a null callback nothing is registered, so sendResult for this session returns at
        // its containsKey check without notifying anyone.
        if (callback != null) {
            PendingCallbacks.callbacks.put(uniqueId, callback);
        }
        return data;
    }

    /**
     * 安排超时任务并上报会话数据
     */
    public void reportDelayed(TypedStore data) {
        // The DispatchTask (code 9) runs on the main thread after 8000 ms unless removed first;
        // the same task is also passed to the TaskRunnable handed to reportInfo.
        DispatchTask task = new DispatchTask(this, data, 9, false);
        handler.postDelayed(task, 8000L);
        data.putString(NPStringFog.decode(""),
                data.getString(NPStringFog.decode(""), "") + NPStringFog.decode(""));
        // Appends the milliseconds elapsed since a stored timestamp, then stores the current time;
        // for example, a stored 1000 and a current 1250 append 250.
        data.putString(NPStringFog.decode(""),
                data.getString(NPStringFog.decode(""), "") +
                        NPStringFog.decode("") + (System.currentTimeMillis() - data.getLong(NPStringFog.decode(""))));
        data.putLong(System.currentTimeMillis(), NPStringFog.decode(""));
        TaskRunnable callback = new TaskRunnable(this, task, 5, false);
        controller.reportInfo(data, callback);
    }

    /**
     * 尝试开始请求任务
     */
    public final boolean tryStart(TypedStore data, String appId, String appKey, String uniqueId, int taskType, g_2 callback) {
        String validLogPrefix = NPStringFog.decode("");
        String tokenLogPrefix = NPStringFog.decode("");
        SecureKeyManager manager = SecureKeyManager.getInstance();
        AppInfo config;
        try {
            // If copy throws CloneNotSupportedException, the manager's default config is used
            // instead.
            config = ((AppInfo) manager.config).copy();
        } catch (CloneNotSupportedException e) {
            config = (AppInfo) manager.defaultConfig;
        }
        data.putString(NPStringFog.decode(""),
                data.getString(NPStringFog.decode(""), "") + NPStringFog.decode(""));
        data.putString(NPStringFog.decode(""),
                String.valueOf(System.currentTimeMillis() - data.getLong(NPStringFog.decode(""))));
        data.putLong(System.currentTimeMillis(), NPStringFog.decode(""));
        // A null config is not written into the session.
        if (config != null) {
            data.entries.put(NPStringFog.decode(""), config);
        }
        data.putBoolean(NPStringFog.decode(""), pending);
        // String.equals(null) is false, so this flag is always stored as false.
        data.putBoolean(NPStringFog.decode(""), NPStringFog.decode("").equals(null));
        // Uses elapsedRealtime, which is monotonic and unaffected by changes to the wall clock.
        data.putLong(SystemClock.elapsedRealtime(), NPStringFog.decode(""));
        data.putString(NPStringFog.decode(""), DeviceHelper.currentDateString());
        data.putString(NPStringFog.decode(""), uniqueId);
        data.putString(NPStringFog.decode(""), appKey);
        data.putString(NPStringFog.decode(""), appId);
        // Records the same 8000 ms timeout that reportDelayed uses, as a string.
        data.putString(NPStringFog.decode(""), String.valueOf(8000L));

        // This result drives the subscription query, the network query and the first rejection
        // below.
        boolean isCh = app.auth.DeviceInfo.hasSim(context);
        MatroskaElementHandler.getInstance().queryDataSubscription(context, isCh);
        String carrierSubId = "";
        try {
            SubscriptionInfo info = (SubscriptionInfo) MatroskaElementHandler.getInstance().subscription;
            // A missing subscription is replaced by a default SubscriptionInfo; only a
            // non-negative id is used, and any exception leaves the id empty.
            int subId = (info == null ? new SubscriptionInfo() : info).subscriptionId;
            if (subId >= 0) {
                carrierSubId = Integer.toString(subId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            carrierSubId = "";
        }
        String wifiName = DeviceInfo.instance.queryNetwork(isCh);
        String networkInfo = DeviceInfo.instance.encodeValue(wifiName, isCh);
        data.putString(NPStringFog.decode(""), wifiName);
        data.putString(NPStringFog.decode(""), networkInfo);
        data.putInt(taskType, NPStringFog.decode(""));

        DebugLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + carrierSubId);
        // A subscription id takes precedence over the network name; if both are empty, neither
        // pair is written.
        if (!TextUtils.isEmpty(carrierSubId)) {
            DebugLog.error(NPStringFog.decode(""), NPStringFog.decode("") + carrierSubId);
            data.putString(NPStringFog.decode(""), NPStringFog.decode(""));
            data.putString(NPStringFog.decode(""), carrierSubId);
        } else if (!TextUtils.isEmpty(wifiName)) {
            DebugLog.error(NPStringFog.decode(""), NPStringFog.decode("") + wifiName);
            data.putString(NPStringFog.decode(""), NPStringFog.decode(""));
            data.putString(NPStringFog.decode(""), wifiName);
        }

        int netType = app.auth.DeviceInfo.getNetworkType(context, isCh, data);
        data.putInt(netType, NPStringFog.decode(""));

        // The checks run in order: SIM present, config not blocked, non-blank appId, non-blank
        // appKey, network type not 0, network not disabled by config, then license validity for
        // type 2. Each rejection reports through sendResult with an empty status and returns
        // false.
        if (!isCh) {
            data.putString(NPStringFog.decode(""), String.valueOf(0));
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }

        if (config.blocked) {
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }

        // Null or whitespace-only input counts as missing; "  " trims to "" and is rejected.
        String trimmedId = appId == null ? "" : appId.trim();
        if (TextUtils.isEmpty(trimmedId)) {
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }

        String trimmedKey = appKey == null ? "" : appKey.trim();
        if (TextUtils.isEmpty(trimmedKey)) {
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }

        if (netType == 0) {
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }

        // networkInfo is compared with two values, and each value has its own disable flag in the
        // config.
        if ((NPStringFog.decode("").equals(networkInfo) && config.primaryDisabled) ||
                (NPStringFog.decode("").equals(networkInfo) && config.secondaryDisabled)) {
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }

        boolean validInfo;
        // The check, load, token read and clearState run as one step for concurrent tryStart
        // callers, so another call cannot clear state between this call's check and its read.
        synchronized (lock) {
            validInfo = LicenseStore.checkLicense(data);
            if (validInfo) {
                data.putString(NPStringFog.decode(""), LicenseStore.loadId());
                // Task type 3 skips the token. For any other type a missing token makes validInfo
                // false, and state is cleared after the read whether or not a token was found.
                if (3 != taskType) {
                    String cachedId = LicenseStore.getToken();
                    DebugLog.debug(NPStringFog.decode(""), tokenLogPrefix + (!TextUtils.isEmpty(cachedId)));
                    if (!TextUtils.isEmpty(cachedId)) {
                        data.putString(NPStringFog.decode(""), cachedId);
                    } else {
                        validInfo = false;
                    }
                    LicenseStore.clearState(false);
                }
            }
            data.putBoolean(NPStringFog.decode(""), validInfo);
            DebugLog.debug(NPStringFog.decode(""), validLogPrefix + validInfo);
        }

        // Only network type 2 needs valid info; other non-zero types go ahead without it, and true
        // tells the caller to continue.
        if (netType == 2 && !validInfo) {
            sendResult("", NPStringFog.decode(""), data, null);
            return false;
        }
        return true;
    }

    /**
     * 发送结果
     */
    public final void sendResult(String status, String message, TypedStore data, JSONObject response) {
        try {
            String uniqueId = data.getString(NPStringFog.decode(""), "");
            // Falls back to -1 when the session has no code.
            int code = data.getInt(NPStringFog.decode(""), -1);

            // Sessions with no registered callback, whether already answered or never registered,
            // return here without building a response.
            if (!PendingCallbacks.callbacks.containsKey(uniqueId)) {
                return;
            }

            g_2 callback;
            // The get and the remove happen under one lock, so concurrent results for the same id
            // reach the callback once; a later caller finds null and returns.
            synchronized (this) {
                callback = (g_2) PendingCallbacks.callbacks.get(uniqueId);
                // When the response's flag is true, the callback stays registered so later results
                // can still reach the caller.
                if (response == null || !response.optBoolean(NPStringFog.decode(""), false)) {
                    PendingCallbacks.callbacks.remove(uniqueId);
                }
                if (callback == null) {
                    return;
                }
            }

            data.putLong(SystemClock.elapsedRealtime(), NPStringFog.decode(""));
            data.putString(NPStringFog.decode(""), DeviceHelper.currentDateString());

            int taskType = data.getInt(NPStringFog.decode(""), 0);
            // With no response, one is created from status and message; type 3 fills it in place,
            // while other types replace it with what buildResult returns.
            if (response == null) {
                response = ReportBuilder.createResult(status, message);
            }
            if (taskType == 3) {
                ReportBuilder.fillResult(status, data, response);
            } else {
                response = ReportBuilder.buildResult(status, message, data, response);
            }

            response.put(NPStringFog.decode(""), uniqueId);
            response.put(NPStringFog.decode(""), String.valueOf(LicenseStore.getRemainingSeconds()));

            // The callback is invoked on the main thread, after the session id and the remaining
            // seconds have been added.
            handler.post(new CallbackTask(callback, code, response));

            SecureKeyManager.getInstance().runIfDue(data);
            // Unless oneShot is set, a NetworkJob is submitted once the stored time plus
            // intervalHours × 3600000 is earlier than now; with intervalHours 24 and stored time
            // T, that is after T + 86,400,000.
            boolean oneShot = data.getSettings().oneShot;
            if (!oneShot) {
                AppInfo config = data.getSettings();
                boolean cacheValid = LicenseStore.readLong(NPStringFog.decode(""))
                        + config.intervalHours * 3600000 >= System.currentTimeMillis();
                if (!cacheValid) {
                    TaskExecutor.submit(new NetworkJob(this.context, status, data));
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from put, is printed and swallowed; by then
            // the callback may already have been posted.
            e.printStackTrace();
        }
    }

    /**
     * 获取信息
     */
    public final JSONObject buildInfoJson(Context context) {
        String tag = NPStringFog.decode("");
        String networkInfoPrefix = NPStringFog.decode("");
        String infoTitle = NPStringFog.decode("");

        JSONObject json = new JSONObject();
        try {
            boolean isCh = app.auth.DeviceInfo.hasSim(this.context);
            MatroskaElementHandler.getInstance().queryDataSubscription(context, isCh);
            String networkInfo = DeviceInfo.instance.encodeValue(null, isCh);
            // A throwaway TypedStore is used because only the returned network type is kept;
            // anything written into it is discarded.
            int networkType = app.auth.DeviceInfo.getNetworkType(context, isCh, new TypedStore(1));
            json.put(NPStringFog.decode(""), networkInfo);
            json.put(NPStringFog.decode(""), "" + networkType);
            DebugLog.debug(tag, infoTitle + networkType);
            DebugLog.debug(tag, networkInfoPrefix.concat(networkInfo));
        } catch (Exception e) {
            // On any exception a single fallback entry is added, and entries already put stay in
            // the JSON.
            try {
                json.put(NPStringFog.decode(""), NPStringFog.decode(""));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }

    /**
     * JS发送请求
     */
    @JavascriptInterface
    public void transmitRequestUniversal(String json) {
        // The session has no registered callback, so sendResult ignores it; the request is tracked
        // by ImageReaderWrapper and RequestTimer instead.
        TypedStore session = newSession(null);
        ImageReaderWrapper callback = new ImageReaderWrapper();
        callback.done = false;
        callback.context = this.context;
        callback.session = session;
        // The timeout (code 22) is armed on the timer's handler before the NetworkJob is
        // submitted; finish cancels it by clearing that handler.
        RequestTimer requestTimer = new RequestTimer(context, (int) 8000L, session);
        TimeoutTask timeoutTask = new TimeoutTask(requestTimer, 22);
        requestTimer.handler.postDelayed(timeoutTask, requestTimer.timeoutMs);
        TaskExecutor.submit(new NetworkJob(this, callback, json, requestTimer));
    }

}
