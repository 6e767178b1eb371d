/*
 * Routes integer-coded events from the core SDK to local actions and answers value queries.
 * onEvent records each event, drops bundles the DuplicateFilter flags, gates the code through
 * isBlockedCode, caches what passes, then switches on the code. A case either returns a value,
 * hands a Runnable to a named TaskExecutor queue, or packs its arguments into a Bundle for
 * PushInitializer.dispatchAction or ActionDispatcher. Broadcast intents reach handleBroadcast
 * through code 31's ActionMessageTask. updateSettings rewrites static fields in JConstants and
 * ReportManager2 that later calls read, and nearly every path catches Throwable and returns null.
 */
package cn.jiguang.action2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.page.PushSA;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.ReportCallBack;
import cn.jiguang.anr.CrashHandler;
import cn.jiguang.action.ConnectionManager;
import cn.jiguang.action.ServiceInvoker;
import cn.jiguang.action3.CoreBridge;
import cn.jiguang.bridge.ActionRouter;
import cn.jiguang.bridge.ActionStatus;
import cn.jiguang.bridge.AppInfoHelper;
import cn.jiguang.bridge.DataShareHelper;
import cn.jiguang.bridge.FeatureProbe;
import cn.jiguang.bridge.NetUtils;
import cn.jiguang.bridge.ProcessBridge;
import cn.jiguang.bridge.RequestOptions;
import cn.jiguang.bridge.StartupReporter;
import cn.jiguang.bridge.SwitchController;
import cn.jiguang.cache.EventCache;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.inspect.Inspector;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.internal.JCoreHelperAction;
import cn.jiguang.lifecycle.LifecycleManager;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.LogCore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.logging.ReportHelper;
import cn.jiguang.network.ModeStore;
import cn.jiguang.report.EventRecorder;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.report4.CacheManager;
import cn.jiguang.report4.ReportManager2;
import cn.jiguang.response.ResponseReader;
import cn.jiguang.scheduler.MessageScheduler;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.SwitchStore;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.timing.BundleProvider;
import cn.jiguang.timing.ReportSender;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.DeviceProfile;
import cn.jiguang.util.HashUtils;
import cn.jiguang.util.JsonStore;
import cn.jiguang.util.LocationCallback;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageUtils2;
import cn.jiguang.util.RuntimeInfo;
import cn.jiguang.util.SdkSwitch;
import cn.jiguang.util.SdkVersionInfo;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class ActionHandler extends JCoreHelperAction {
    /**
     * Six names checked only by case 11 of onEvent. When keyVal equals one of them, it is not used
     * as a task name and defaultTaskName is used instead.
     */
    private static final String[] blockedCountries = {
        NPStringFog.decode(""), NPStringFog.decode(""),
        NPStringFog.decode(""), NPStringFog.decode(""),
        NPStringFog.decode(""), NPStringFog.decode("")
    };

    /**
     * Codes that isBlockedCode lets through without looking at NetUtils.isLimited or
     * SwitchController. It is public, static and mutable, so anything adding to it widens the gate
     * for every later onEvent call. Lookups use contains(), so the order of entries and repeated
     * entries make no difference.
     */
    public static List<Integer> allowedCodes = new ArrayList<Integer>();
    private boolean started = false;

    static {
        // Runs once when the class loads, so the list is full before the first onEvent call can
        // consult it.
        allowedCodes.add(134);
        allowedCodes.add(18);
        allowedCodes.add(13);
        allowedCodes.add(52);
        allowedCodes.add(30);
        allowedCodes.add(55);
        allowedCodes.add(98);
        allowedCodes.add(7);
        allowedCodes.add(111);
        allowedCodes.add(99);
        allowedCodes.add(104);
        allowedCodes.add(119);
        allowedCodes.add(120);
        allowedCodes.add(121);
        allowedCodes.add(123);
        allowedCodes.add(100);
        allowedCodes.add(76);
        allowedCodes.add(42);
        allowedCodes.add(89);
        allowedCodes.add(90);
        allowedCodes.add(92);
        allowedCodes.add(95);
        allowedCodes.add(102);
        allowedCodes.add(108);
        allowedCodes.add(109);
        allowedCodes.add(111);
        allowedCodes.add(116);
        allowedCodes.add(122);
        allowedCodes.add(73);
        allowedCodes.add(128);
        allowedCodes.add(64);
        allowedCodes.add(25);
        allowedCodes.add(66);
        allowedCodes.add(75);
        allowedCodes.add(76);
        allowedCodes.add(77);
        allowedCodes.add(78);
        allowedCodes.add(83);
        allowedCodes.add(105);
        allowedCodes.add(130);
        allowedCodes.add(131);
        allowedCodes.add(133);
        allowedCodes.add(135);
        allowedCodes.add(136);
        allowedCodes.add(137);
        allowedCodes.add(138);
    }

    // Accepts (name), (flags) or (name, flags).
    private static PackageInfo getPackageInfo(Context ctx, Object... args) {
        // A null context or a null varargs array yields null before PackageUtils2 is touched.
        if (ctx == null || args == null) {
            return null;
        }
        // An empty name selects the caller's own package. For example, (64) gives
        // getOwnPackageInfo(ctx, 64), and ("com.a", 64) gives getPackageInfo(ctx, "com.a", 64).
        String str1 = "";
        int flags = 0;
        // With one argument, a String sets only the name and an Integer sets only the flags. Any
        // other type leaves both defaults, so the own package is read with flags 0.
        if (args.length == 1) {
            if (args[0] instanceof String) {
                str1 = (String) args[0];
            } else if (args[0] instanceof Integer) {
                flags = (Integer) args[0];
            }
        } else if (args.length > 1) {
            if (args[0] instanceof String && args[1] instanceof Integer) {
                str1 = (String) args[0];
                flags = (Integer) args[1];
            }
        }
        // TextUtils.isEmpty treats null and "" alike, though str1 can never be null here.
        if (!TextUtils.isEmpty(str1)) {
            return PackageUtils2.getPackageInfo(ctx, str1, flags);
        } else {
            return PackageUtils2.getOwnPackageInfo(ctx, flags);
        }
    }

    /**
     * Used by code 128. It puts the given string and one fixed value into a fresh bundle, logs it,
     * and dispatches it through PushInitializer. Any Throwable is swallowed, so the caller never
     * learns that the send failed.
     */
    private void reportEvent(Context paramContext, String paramString) {
        String str3 = NPStringFog.decode("");
        try {
            Bundle localBundle = new Bundle();
            localBundle.putString(NPStringFog.decode(""), paramString);
            localBundle.putString(NPStringFog.decode(""), NPStringFog.decode(""));
            Logger2.debug(NPStringFog.decode(""), str3 + paramString + NPStringFog.decode("") + localBundle);
            PushInitializer.dispatchAction(paramContext, NPStringFog.decode(""), localBundle);
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Used by code 0 and by handleSwitchState when the switch is on. It wraps the single string in
     * a new bundle and dispatches it under one fixed action.
     */
    private static void sendDeviceEvent(Context paramContext, String paramString) {
        Bundle localBundle = new Bundle();
        localBundle.putString(NPStringFog.decode(""), paramString);
        PushInitializer.dispatchAction(paramContext, NPStringFog.decode(""), localBundle);
    }

    /**
     * Counterpart of sendDeviceEvent, used by code 1 and by handleSwitchState when the switch is
     * off. It has the same one-string bundle shape but a different fixed action.
     */
    private static void sendDeviceStatus(Context paramContext, String paramString) {
        Bundle localBundle = new Bundle();
        localBundle.putString(NPStringFog.decode(""), paramString);
        PushInitializer.dispatchAction(paramContext, NPStringFog.decode(""), localBundle);
    }

    /**
     * Sub-command dispatcher reached from onEvent code 30. Commands 4096 and 4098 return an empty
     * non-null Bundle, and every other path returns null, so a caller can tell those two apart. A
     * Throwable from any command is logged as a warning and turns into null.
     */
    private static Bundle handleCommand(Context context, int command,
            Bundle dataBundle) {
        try {
            Bundle returnBundle = new Bundle();
            switch (command) {
                case 4096:
                    // With a null data bundle, 4096 does nothing but still returns the empty
                    // bundle as if it had succeeded.
                    if (null != dataBundle) {
                        String channel = AppInfoHelper.getMetaDataString(dataBundle,
                                                NPStringFog.decode(""));
                        // The channel read from the bundle's metadata is stored through
                        // AppInfoHelper.setChannel, the same call code 9 uses.
                        ActionHandler.sendAction(context, channel);
                    }
                    return returnBundle;
                case 4098:
                    JCoreManager.init(context);
                    return returnBundle;
                case 36864:
                    ActionHandler.ignoreBundle(dataBundle);
                    return null;
                case 36865:
                    // Command 36865 acts only when JCoreManager reports an internal build.
                    // Otherwise it is a no-op that returns null.
                    if (JCoreManager.isInternal()) {
                        JConstants.testAndroidQ();
                    }
                    return null;
                default:
                    return null;
            }
        } catch (Throwable e) {
            ErrorLogger.logWarning(NPStringFog.decode(""),
                          NPStringFog.decode(""), e);
            return null;
        }
    }

    /**
     * Used by codes 89 and 90. It builds a JSON object from the bundle converted by
     * HashUtils.bundleToJson plus the action string, then sends its text through ServiceInvoker
     * with command 2010. Failures are swallowed.
     */
    private void reportBundleJson(Context context, String action,
                                         Bundle sendBundle) {
        try {
            JSONObject json = new JSONObject();
            json.put(NPStringFog.decode(""),
                     HashUtils.bundleToJson(sendBundle));
            json.put(NPStringFog.decode(""), action);
            ServiceInvoker.getInstance().send(context, 2010, 0, json.toString());
        } catch (Throwable th) {
        }
    }

    /**
     * Code 81 handler. A null bundle does nothing. Bundle.getBoolean returns false for a missing
     * key, so a bundle without the flag takes the sendDeviceStatus path.
     */
    private static void handleSwitchState(Context context, String event, Bundle bundle) {
        String TAG = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        if (bundle != null) {
            try {
                boolean enabled = bundle.getBoolean(NPStringFog.decode(""));
                Logger2.debug(TAG, prefix + enabled);
                if (enabled) {
                    sendDeviceEvent(context, event);
                    // The cancel runs only after the device event has been sent, and only on the
                    // enabled path.
                    MessageScheduler.getInstance().cancel(8000);
                } else {
                    sendDeviceStatus(context, event);
                }
            } catch (Throwable e) {
                ErrorLogger.logWarningWithMessage(e, new StringBuilder(NPStringFog.decode("")), TAG);
            }
        }
    }

    /**
     * Code 2 passes keyVal, not eventType, as the event name handed to
     * PushInitializer.dispatchToTask.
     */
    public void forwardEvent(Context context, String event, Bundle bundle) {
        PushInitializer.dispatchToTask(context, event, bundle);
    }

    // FALSE lets the event through; TRUE or null is returned from onEvent as is.
    private Boolean isBlockedCode(int what) {
        // Cases: code 134 is listed, so it gets FALSE. Code 82 unlisted while limited gets TRUE,
        // so onEvent returns before reaching case 82. Code 5 unlisted while limited gets null. An
        // unlisted code when not limited gets null if SwitchController.shouldEnable() is true and
        // FALSE otherwise.
        if (!allowedCodes.contains(what)) {
            if (NetUtils.isLimited()) {
                if (what == 82) {
                    return Boolean.TRUE;
                }
                return null;
            }
            if (SwitchController.shouldEnable()) {
                return null;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns the first element of AppInfoHelper's pair. It returns "" rather than null when the
     * pair is null or its first element is null or blank, so callers may compare without a null
     * check.
     */
    public static String getAppKey(Context context) {
        Pair appKeyPair = AppInfoHelper.getVersionInfo(context);
        if (null != appKeyPair && !HashUtils.isNullOrBlank((String) appKeyPair.first)) {
            return (String) appKeyPair.first;
        }
        return "";
    }

    /**
     * Reached only through dispatchIntent, which ActionMessageTask calls after ActionManager has
     * seen the intent. The intent is forwarded to ActionDispatcher before the action is checked,
     * so even an intent with a null action is dispatched once.
     */
    private void handleBroadcast(Context context, Intent intent) {
        String TAG = NPStringFog.decode("");
        Logger2.debug(TAG,
                      NPStringFog.decode("") + intent.getAction());
        ActionDispatcher.dispatchIntent(context, NPStringFog.decode(""), intent);
        String intentAction = intent.getAction();
        // A missing action cannot be matched against any branch below, so the method stops after
        // the warning.
        if (null == intentAction) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return;
        }
        // This action is deliberately left alone. Returning here keeps it out of the
        // case-insensitive comparison below.
        if (intentAction.equals(NPStringFog.decode(""))) {
            // this action needs no handling here
            return;
        }
        // This branch is the only one compared ignoring case. It relies on a NetworkInfo
        // parcelable extra, and without one it only logs a warning and dispatches nothing.
        if (intentAction.equalsIgnoreCase(NPStringFog.decode(""))) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(NPStringFog.decode(""));
            if (null == networkInfo) {
                Logger2.warn(TAG, NPStringFog.decode(""));
            } else {
                Logger2.debug(TAG, NPStringFog.decode("") + networkInfo.toString());
                // Network types 2 and 3 are ConnectivityManager.TYPE_MOBILE_MMS and
                // TYPE_MOBILE_SUPL. Changes on those auxiliary mobile networks are logged and not
                // dispatched.
                if (2 == networkInfo.getType() || 3 == networkInfo.getType()) {
                    Logger2.debug(TAG,
                                  NPStringFog.decode(""));
                } else {
                    // A failover broadcast forces the flag to false whatever the network state
                    // says.
                    boolean isFailover = intent.getBooleanExtra(NPStringFog.decode(""), false);
                    // The intent's own extras are reused, so the dispatched bundle carries every
                    // original extra plus the computed flag. A fresh bundle is created only when
                    // the intent has no extras.
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    String key = NPStringFog.decode("");
                    if (isFailover) {
                        Logger2.debug(TAG,
                                      NPStringFog.decode(""));
                        extras.putBoolean(key, false);
                    } else {
                        try {
                            // CONNECTED sets true and DISCONNECTED sets false. Any other state,
                            // such as CONNECTING, leaves the key unset, but the bundle is still
                            // dispatched below.
                            if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                                Logger2.debug(TAG, NPStringFog.decode(""));
                                extras.putBoolean(key, true);
                            } else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                                Logger2.debug(TAG,
                                              NPStringFog.decode(""));
                                extras.putBoolean(key, false);
                            } else {
                                Logger2.debug(TAG,
                                              NPStringFog.decode("") + networkInfo.getState() + NPStringFog.decode(""));
                            }
                        } catch (Throwable th) {
                            // If reading the state throws, the flag falls back to
                            // NetworkUtils.isNetworkAvailable() so a value is still sent.
                            extras.putBoolean(key, NetworkUtils.isNetworkAvailable());
                        }
                    }
                    // Sent for every network type other than 2 and 3, whether or not the flag was
                    // set.
                    PushInitializer.dispatchAction(context, NPStringFog.decode(""), extras);
                }
            }
        } else if (intentAction.equals(NPStringFog.decode("")) || intentAction.equals(NPStringFog.decode(""))) {
            // Two actions share this branch. A null PowerManager skips it silently.
            PowerManager manager = (PowerManager) context.getSystemService(NPStringFog.decode(""));
            if (manager != null) {
                try {
                    boolean checkIdle = false;
                    boolean checkSleep = false;
                    // checkIdle is set only for the first action when the device is not in idle
                    // mode, and checkSleep only for the second when power-save mode is off. Either
                    // one schedules the task at once. isDeviceIdleMode is platform API 23 and
                    // isPowerSaveMode API 21, and any Throwable from them is logged by the catch
                    // below.
                    if (intentAction.equals(NPStringFog.decode(""))) {
                        checkIdle = !manager.isDeviceIdleMode();
                    } else if (intentAction.equals(NPStringFog.decode(""))) {
                        checkSleep = !manager.isPowerSaveMode();
                    }
                    if (checkIdle || checkSleep) {
                        Logger2.debug(TAG,
                                      NPStringFog.decode(""));
                        PushInitializer.scheduleTask(context, true, 0L);
                    }
                } catch (Throwable e) {
                    ErrorLogger.logWarning(NPStringFog.decode(""), TAG, e);
                }
            }
        } else if (intentAction.equals(NPStringFog.decode(""))) {
            // A toast is shown only when the boolean extra is true and the text extra is
            // non-empty. Duration 0 is Toast.LENGTH_SHORT.
            boolean showArg = intent.getBooleanExtra(NPStringFog.decode(""), false);
            if (showArg) {
                String text = intent.getStringExtra(NPStringFog.decode(""));
                if (!TextUtils.isEmpty(text)) {
                    Toast toast = Toast.makeText(context, text, 0);
                    try {
                        // The default toast view is restyled by setting its first TextView child
                        // to 13sp. When getView() returns null or another layout, the instanceof
                        // checks fail and the plain toast is shown. Exceptions here are ignored so
                        // show() still runs.
                        View view = toast.getView();
                        if (view instanceof LinearLayout) {
                            View childView = ((LinearLayout) view).getChildAt(0);
                            if (childView instanceof TextView) {
                                TextView textview = (TextView) childView;
                                // text is already known to be non-empty from the check above, so
                                // this normally sets the same text again.
                                if (!HashUtils.isNullOrBlank(text)) {
                                    textview.setText(text);
                                }
                                textview.setTextSize(13);
                            }
                        }
                    } catch (Exception e) {
                    }
                    toast.show();
                }
            }
        } else if (TrafficStats.statsKey.equals(intentAction)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String config = bundle.getString(NPStringFog.decode(""));
                TrafficStats.getInstance().applyRemoteConfig(config);
            }
        }
    }

    // Applies heartbeat, alarm delay, algorithm and mode settings from the bundle.
    public static void updateSettings(Context context, Bundle bundle) {
        String TAG = NPStringFog.decode("");
        // A null or empty bundle changes nothing. Each setting group below has its own try, so a
        // bad heartbeat value does not stop the alarm or later settings from being applied.
        if (bundle != null && !bundle.isEmpty()) {
            try {
                Logger2.debug(TAG, NPStringFog.decode(""));
                try {
                    // A missing key defaults to the current interval, which lands in the equal
                    // case and causes no resume. A value outside minWakeCount to maxWakeCount is
                    // logged and ignored. Only a real in-range change stores the value and calls
                    // ConnectionManager.resume so the new interval takes effect.
                    int minute = bundle.getInt(NPStringFog.decode(""),
                                               JConstants.DEFAULT_HEARTBEAT_INTERVAL);
                    if (minute >= ConnectionManager.minWakeCount
                            && minute <= ConnectionManager.maxWakeCount) {
                        if (JConstants.DEFAULT_HEARTBEAT_INTERVAL != minute) {
                            JConstants.DEFAULT_HEARTBEAT_INTERVAL = minute;
                            Logger2.debug(TAG, NPStringFog.decode("") + minute);
                            ConnectionManager.getInstance().resume(context);
                        } else {
                            Logger2.debug(TAG, NPStringFog.decode("") + minute);
                        }
                    } else {
                        Logger2.error(TAG, NPStringFog.decode("")
                                      + minute
                                      + NPStringFog.decode("")
                                      + ConnectionManager.minWakeCount
                                      + NPStringFog.decode("")
                                      + ConnectionManager.maxWakeCount + NPStringFog.decode(""));
                    }
                } catch (Throwable th) {
                }
                try {
                    // The alarm delay is capped at 86400 and then floored at heartbeat + 5, using
                    // the interval just updated above. For example, with heartbeat 290, alarm 100
                    // becomes 295 and 100000 becomes 86400. Because the floor is applied last, it
                    // wins if heartbeat + 5 exceeds the cap.
                    int alarm = bundle.getInt(NPStringFog.decode(""),
                                              JConstants.DEFAULT_ALARM_DELAY);
                    if (alarm > 3600 * 24) {
                        alarm = 3600 * 24;
                    }
                    if ((JConstants.DEFAULT_HEARTBEAT_INTERVAL + 5) > alarm) {
                        alarm = JConstants.DEFAULT_HEARTBEAT_INTERVAL + 5;
                    }
                    JConstants.DEFAULT_ALARM_DELAY = alarm;
                    Logger2.debug(TAG, NPStringFog.decode("") + alarm);
                } catch (Throwable th) {
                }
                // The int is narrowed to a byte before the sign test. The default -1 is ignored,
                // 300 becomes 44 and is stored, and 200 becomes -56 and is ignored. Only results 0
                // to 127 change JConstants.tcpAlgorithm.
                byte tcpAlgor = (byte) bundle.getInt(NPStringFog.decode(""), -1);
                if (tcpAlgor >= 0) {
                    JConstants.tcpAlgorithm = tcpAlgor;
                    Logger2.debug(TAG, NPStringFog.decode("") + tcpAlgor);
                }
                String key2 = NPStringFog.decode("");
                // containsKey is used because getBoolean would return false for a missing key and
                // wrongly switch reporting off.
                if (bundle.containsKey(key2)) {
                    ReportManager2.enabled = bundle.getBoolean(key2);
                }
                String key3 = NPStringFog.decode("");
                String spName = NPStringFog.decode("");
                // Both flags go into the same preferences file with mode 0, MODE_PRIVATE. apply()
                // writes asynchronously, so a read right after sees the in-memory value.
                if (bundle.containsKey(key3)) {
                    boolean enabled = bundle.getBoolean(key3);
                    context.getSharedPreferences(spName, 0).edit().putBoolean(key3, enabled).apply();
                }
                String key = NPStringFog.decode("");
                if (bundle.containsKey(key)) {
                    boolean antiSpam = bundle.getBoolean(key);
                    context.getSharedPreferences(spName, 0).edit().putBoolean(key, antiSpam).apply();
                }
                // A missing key gives -1, which is still passed to ModeStore.setMode. allowHidden
                // changes only for modes 0 to 3. Any other value, including -1, leaves it as it
                // was.
                int connType = bundle.getInt(NPStringFog.decode(""), -1);
                ModeStore.setMode(connType);
                switch (connType) {
                    case 2:
                    case 3:
                        ReportManager2.allowHidden = false;
                        break;
                    case 0:
                    case 1:
                        ReportManager2.allowHidden = true;
                        break;
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Only records the channel. It is shared by onEvent code 9 and handleCommand 4096.
     */
    public static void sendAction(Context context, String channel) {
        AppInfoHelper.setChannel(context, channel);
    }

    /**
     * Code 72 helper. It packs the event id and three counters into one bundle for
     * ActionDispatcher. Unlike the PushInitializer paths, StartupReporter is not triggered.
     */
    public static void reportCounters(Context context, String eventId, int eventNum, int eventDuration, int eventSize) {
        Bundle localBundle = new Bundle();
        localBundle.putString(NPStringFog.decode(""), eventId);
        localBundle.putInt(NPStringFog.decode(""), eventNum);
        localBundle.putInt(NPStringFog.decode(""), eventDuration);
        localBundle.putInt(NPStringFog.decode(""), eventSize);
        ActionDispatcher.dispatchBundle(context, NPStringFog.decode(""), localBundle);
    }

    /**
     * Every send through here also calls StartupReporter.report, after the dispatch. Many onEvent
     * cases use this pair rather than calling dispatchAction directly.
     */
    public static void sendBundle(Context context, String event,
                                  Bundle bundle) {
        PushInitializer.dispatchAction(context, event, bundle);
        StartupReporter.report(context);
    }

    /**
     * Writes the event name into the caller's own bundle, so the caller sees the added key
     * afterwards. A null bundle sends nothing at all.
     */
    public static void sendBundleTo(Context context, String event,
                                    Bundle bundle, String action) {
        if (null != bundle) {
            bundle.putString(NPStringFog.decode(""), event);
            PushInitializer.dispatchAction(context, action, bundle);
        }
    }

    /**
     * Funnels many onEvent cases into one fixed PushInitializer action. event and action travel as
     * two string entries inside the bundle. A caller's bundle is modified in place, and a null
     * bundle is replaced by an empty one.
     */
    public static void sendMessageBundle(Context context, String event,
                                         String action, Bundle bundle) {
        Bundle sendBundle;
        if (bundle != null) {
            sendBundle = bundle;
        } else {
            sendBundle = new Bundle();
        }
        Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode("") + action);
        sendBundle.putString(NPStringFog.decode(""), event);
        sendBundle.putString(NPStringFog.decode(""), action);
        PushInitializer.dispatchAction(context, NPStringFog.decode(""), sendBundle);
    }

    /**
     * Code 96 helper. It sends the switch value through sendBundle, so StartupReporter also runs.
     * A Throwable is only logged.
     */
    public static void reportSwitch(Context context, boolean isOpenSwitch) {
        try {
            Bundle bundle = new Bundle();
            String key2 = NPStringFog.decode("");
            bundle.putBoolean(key2, isOpenSwitch);
            sendBundle(context, NPStringFog.decode(""), bundle);
        } catch (Throwable th) {
            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + th);
        }
    }

    /**
     * ReportSender.getDelay's result appears only in the log. The dispatched bundle carries the
     * enabled flag, the inactive type (-1 from the old boolean path of code 66) and
     * ReportSender.currentTime().
     */
    public void reportStateDelay(Context context, boolean enabled, int inactiveType) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled + NPStringFog.decode("") + inactiveType);
        long delay = ReportSender.getDelay(enabled, inactiveType);
        long currentTime = ReportSender.currentTime();
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled + NPStringFog.decode("") + delay + NPStringFog.decode("") + currentTime);
        Bundle bundle = new Bundle();
        String idleKey = NPStringFog.decode("");
        bundle.putBoolean(idleKey, enabled);
        String typeKey = NPStringFog.decode("");
        bundle.putInt(typeKey, inactiveType);
        String timeKey = NPStringFog.decode("");
        bundle.putLong(timeKey, currentTime);
        PushInitializer.dispatchAction(context, NPStringFog.decode(""), bundle);
    }

    public static void ignoreBundle(Bundle bundle) {
    }

    /**
     * Inner, not static, so each task holds its ActionHandler and can reach the private
     * handleBroadcast. Code 31 creates it on the main task queue so intent handling runs off the
     * caller's thread.
     */
    public class ActionMessageTask extends BaseTask {

        private Context context;
        private String eventName;
        private Intent intent;

        public ActionMessageTask(Context context, Intent intent, String eventName) {
            this.context = context;
            this.eventName = eventName;
            this.intent = intent;
            name = NPStringFog.decode("");
        }

        @Override
        public void runTask() {
            try {
                ActionManager.getInstance().handleMessage(this.context, this.eventName, this.intent);
                // ActionManager sees the intent first. If it throws, the broadcast handling is
                // skipped and only the exception message is logged.
                ActionHandler.dispatchIntent(ActionHandler.this, this.context, this.intent);
            } catch (Throwable e) {
                Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            }
        }

    }

    /**
     * Lets code 64 run ResponseReader.query on a TaskExecutor thread inside a FutureTask while the
     * caller waits with a timeout. call() just forwards to load().
     */
    public static class ResponseCallable implements Callable {
        private Context context;
        private Integer type;

        public ResponseCallable(Context context, Integer type) {
            this.context = context;
            this.type = type;
        }

        public Map<String, String> load() {
            return ResponseReader.query(context, type);
        }

        @Override
        public Object call() {
            return load();
        }
    }

    /**
     * Static bridge so the inner task can reach the private handleBroadcast of a given handler
     * instance.
     */
    public static void dispatchIntent(ActionHandler handler, Context ctx, Intent paramIntent) {
        handler.handleBroadcast(ctx, paramIntent);
    }

    /**
     * Code 18 helper. It passes its arguments to LogCore.log in the same order, after onEvent has
     * unpacked them from the varargs.
     */
    private static void logError(String tag, String key,
                                 boolean flag, int level, String message,
                                 Throwable throwable) {
        LogCore.log(tag, key, flag, level, message, throwable);
    }

    /**
     * Code 80 handler. It resets LocationCallback, then builds an intent with a fixed action and,
     * when one exists, the active NetworkInfo as an extra, so ActionManager gets the same shape a
     * broadcast would give. A null bundle is still passed on.
     */
    private static void checkNetworkState(Context ctx, String event, Bundle bundle) {
        String TAG = NPStringFog.decode("");
        try {
            if (bundle != null) {
                boolean available = bundle.getBoolean(NPStringFog.decode(""));
                Logger2.debug(TAG, NPStringFog.decode("") + available);
            }
            LocationCallback.reset();
            Intent intent = new Intent();
            intent.setAction(NPStringFog.decode(""));
            if (ctx != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(NPStringFog.decode(""));
                if (null != connectivityManager) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (null != networkInfo) {
                        intent.putExtra(NPStringFog.decode(""), networkInfo);
                        Logger2.debug(TAG,
                                      NPStringFog.decode("") + networkInfo.isAvailable() + NPStringFog.decode("") + networkInfo.getType());
                    }
                }
            }
            ActionManager.getInstance().handleMessage(ctx, event, intent);
            // The bundle is forwarded to ActionDispatcher and PushInitializer only after
            // initialisation has been called. Before that, only ActionManager sees the network
            // state.
            boolean isCallInit = JConstants.isCallInit.get();
            Logger2.debug(TAG, NPStringFog.decode("") + isCallInit);
            if (isCallInit) {
                ActionDispatcher.dispatchBundle(ctx, NPStringFog.decode(""), bundle);
                PushInitializer.dispatchAction(ctx, NPStringFog.decode(""), bundle);
            }
        } catch (Throwable e) {
            ErrorLogger.logWarningWithMessage(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }
    }

    @Override
    public Bundle directHandle(Context context, String action, String key, Bundle bundle) {
        // Repeated bundles flagged by DuplicateFilter get null. Everything else goes unchanged to
        // ActionRouter.startComponent.
        if (DataShareHelper.DuplicateFilter.getInstance().isDuplicate(bundle)) {
            return null;
        }
        return ActionRouter.getInstance().startComponent(context, action, key, bundle);
    }

    @Override
    public Object onCommonMethod(Context ctx, String methodName, Object arg) {
        // Generic method calls are delegated wholesale to ActionDispatcher, with no gate or
        // duplicate check.
        return ActionDispatcher.dispatch(ctx, methodName, arg);
    }

    @Override
    public Object onEvent(Context ctx, String eventType, int code, String keyVal, Bundle bundle, final Object... args) {
        String testCountryKey = NPStringFog.decode("");
        String valueKey = NPStringFog.decode("");
        String flagKey = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");
        String callInitPrefix = NPStringFog.decode("");
        String stateIntPrefix = NPStringFog.decode("");
        String stateBoolPrefix = NPStringFog.decode("");
        String switchPrefix = NPStringFog.decode("");
        String buildErrorPrefix = NPStringFog.decode("");
        try {
            // The recorder runs before the duplicate check, so even dropped repeats are recorded.
            // EventCache below sees only events that also pass the code gate.
            EventRecorder.record(ctx, bundle);
            if (DataShareHelper.DuplicateFilter.getInstance().isDuplicate(bundle)) {
                return null;
            }
            Context appContext = AppContext.wrap(ctx);
            // A null or TRUE gate result leaves here at once, so blocked events never reach the
            // cache or the switch.
            Boolean isBlockCmd = isBlockedCode(code);
            if (isBlockCmd == null || isBlockCmd) {
                return isBlockCmd;
            }
            EventCache.getInstance().record(appContext, eventType, code, keyVal, bundle, args);

            String dispatchEventType = NPStringFog.decode("");
            String stateAction = NPStringFog.decode("");
            String stateKey = NPStringFog.decode("");
            String inactiveMessage = NPStringFog.decode("");
            String secondaryTaskName = NPStringFog.decode("");
            String defaultTaskName = NPStringFog.decode("");
            String settingsEvent = NPStringFog.decode("");
            String mainTaskName = NPStringFog.decode("");
            String taskName = NPStringFog.decode("");
            String enableKey = NPStringFog.decode("");
            String messageEvent = NPStringFog.decode("");
            // Shared default for cases 60, 66 and 116, which read it when their arguments do not
            // supply a boolean.
            boolean flag = false;

            // Each case either returns a value or returns null after acting. Codes without a case
            // fall to default and return null. Cases 26, 73 and 110 fall through on purpose.
            switch (code) {
                case 0:
                    sendDeviceEvent(appContext, eventType);
                    return null;
                case 1:
                    sendDeviceStatus(appContext, eventType);
                    return null;
                case 2:
                    forwardEvent(appContext, keyVal, bundle);
                    return null;
                case 3:
                    sendMessageBundle(appContext, eventType, keyVal, bundle);
                    return null;
                case 4:
                    return SdkCore.getIdentity(appContext);
                case 5:
                    return SdkCore.getToken(appContext);
                case 6:
                    return SdkCore.getDeviceKey(appContext);
                case 7:
                    return SdkCore.getSecret(appContext);
                case 8:
                    return SdkCore.getChannelId(appContext);
                case 9:
                    sendAction(appContext, keyVal);
                    return null;
                case 10:
                    sendBundle(appContext, keyVal, bundle);
                    return null;
                case 11: {
                    if (args != null && args.length > 0 && args[0] instanceof Runnable) {
                        // The queue name is mainTaskName when eventType, lowercased, equals
                        // dispatchEventType. Otherwise keyVal is used, unless it is one of
                        // blockedCountries, in which case defaultTaskName is used. A call without
                        // a Runnable in args[0] does nothing.
                        String name = !TextUtils.isEmpty(eventType) && eventType.toLowerCase().equals(dispatchEventType)
                                ? mainTaskName
                                : !Arrays.asList(blockedCountries).contains(keyVal) ? keyVal : defaultTaskName;
                        TaskExecutor.execute(name, (Runnable) args[0]);
                    }
                    return null;
                }
                case 12:
                    if (args != null && args.length > 0 && args[0] instanceof Runnable) {
                        // Same choice as case 11 without the keyVal option. Anything but the
                        // matching eventType runs on secondaryTaskName.
                        TaskExecutor.execute(!TextUtils.isEmpty(eventType) && eventType.toLowerCase().equals(dispatchEventType)
                                ? mainTaskName : secondaryTaskName, (Runnable) args[0]);
                    }
                    return null;
                case 14:
                    // The first argument, or null when there are none, is passed as the report
                    // payload.
                    if (args != null && args.length > 0) {
                        ReportManager2.report(appContext, eventType, args[0]);
                        return null;
                    }
                    ReportManager2.report(appContext, eventType, null);
                    return null;
                case 15:
                    // Requires a ReportCallBack in args[1]. args[0] is cast to JSONObject without
                    // a check, so a wrong type throws, is logged by the outer catch, and returns
                    // null.
                    if (args != null && args.length > 1 && args[1] instanceof ReportCallBack) {
                        ReportManager2.reportJson(appContext, (JSONObject) args[0], (ReportCallBack) args[1]);
                    }
                    return null;
                case 16:
                    sendBundleTo(appContext, eventType, bundle, NPStringFog.decode(""));
                    return null;
                case 17:
                    sendBundleTo(appContext, eventType, bundle, NPStringFog.decode(""));
                    return null;
                case 18: {
                    // Expected args: level Integer, flag Boolean, message String, optional
                    // Throwable. For example {3, true, "m"} logs eventType/keyVal at level 3 with
                    // flag true and no throwable. A fourth argument that is not a Throwable is
                    // treated as absent.
                    if (args != null && args.length > 2) {
                        Throwable throwable;
                        if (args.length > 3 && args[3] instanceof Throwable) {
                            throwable = (Throwable) args[3];
                        } else {
                            throwable = null;
                        }
                        logError(eventType, keyVal, ((Boolean) args[1]).booleanValue(),
                                ((Integer) args[0]).intValue(), (String) args[2], throwable);
                    }
                    return null;
                }
                case 19:
                    // A Long first argument asks for information since that time. Otherwise the
                    // full DeviceInfo.getInfo result is returned.
                    if (args != null && args.length > 0 && args[0] instanceof Long) {
                        return DeviceInfo.getInfoSince(appContext, ((Long) args[0]).longValue());
                    }
                    return DeviceInfo.getInfo(appContext);
                case 20:
                    return SdkCore.getAccountInfo(appContext);
                case 21:
                    return DeviceInfo.getSummary(appContext);
                case 22:
                    // Code 22 persists keyVal through ConfigStore. Code 23 below only sets the
                    // in-memory JConstants.testCountry and announces it.
                    ConfigStore.write(appContext, new ConfigItem[]{ConfigItem.testCountry().withValue(keyVal)});
                    return null;
                case 23: {
                    JConstants.testCountry = keyVal;
                    try {
                        Bundle countryBundle = new Bundle();
                        countryBundle.putString(testCountryKey, keyVal);
                        // testCountryKey serves both as the bundle key and as the action name in
                        // sendMessageBundle. A failure is ignored after the static field is
                        // already set.
                        sendMessageBundle(appContext, messageEvent, testCountryKey, countryBundle);
                    } catch (Throwable ignored) {
                    }
                    return null;
                }
                case 24: {
                    if (args != null && args.length > 0 && args[0] instanceof Integer) {
                        Bundle intBundle = new Bundle();
                        intBundle.putInt(NPStringFog.decode(""), (Integer) args[0]);
                        sendMessageBundle(appContext, messageEvent, NPStringFog.decode(""), intBundle);
                    }
                    return null;
                }
                case 25:
                    // Returns the current static field as it stands, without refreshing it.
                    return PushInitializer.processState;
                case 26:
                    // When the arguments fit, the filled report is returned. Otherwise control
                    // falls into case 27, which acts only if args[0] is a Boolean. {true} sends
                    // the flag bundle, while {jsonObject, 5} returns null.
                    if (args != null && args.length > 1 && args[0] instanceof JSONObject
                            && (args[1] == null || args[1] instanceof String)) {
                        return SdkCore.fillReport(appContext, (JSONObject) args[0], (String) args[1]);
                    }
                    // falls through to the boolean flag handling of 27
                case 27: {
                    if (args == null || args.length <= 0 || !(args[0] instanceof Boolean)) {
                        return null;
                    }
                    Bundle flagBundle = new Bundle();
                    // enableKey is the same key that cases 73 and 130 use and that case 56
                    // compares keyVal against.
                    flagBundle.putBoolean(enableKey, (Boolean) args[0]);
                    sendMessageBundle(appContext, messageEvent, NPStringFog.decode(""), flagBundle);
                    return null;
                }
                case 28: {
                    // Sends a Long setting as a one-entry message bundle. Any other argument type
                    // sends nothing.
                    if (args != null && args.length > 0 && args[0] instanceof Long) {
                        Bundle longBundle = new Bundle();
                        longBundle.putLong(NPStringFog.decode(""), (Long) args[0]);
                        sendMessageBundle(appContext, messageEvent, NPStringFog.decode(""), longBundle);
                    }
                    return null;
                }
                case 29: {
                    if (args != null && args.length > 0 && args[0] instanceof Integer) {
                        Bundle stateBundle = new Bundle();
                        // Uses the same stateKey and stateAction that case 66 uses when it sends
                        // state 1.
                        stateBundle.putInt(stateKey, (Integer) args[0]);
                        sendMessageBundle(appContext, messageEvent, stateAction, stateBundle);
                    }
                    return null;
                }
                case 30:
                    if (args != null && args.length > 0 && args[0] instanceof Integer) {
                        // The Integer argument picks the sub-command. handleCommand's Bundle,
                        // possibly null, is returned to the caller.
                        return handleCommand(appContext, ((Integer) args[0]).intValue(), bundle);
                    }
                    return null;
                case 31:
                    if (args != null && args.length > 0 && args[0] instanceof Intent) {
                        // Broadcast intents are queued rather than handled inline. See
                        // ActionMessageTask.
                        TaskExecutor.execute(mainTaskName, new ActionMessageTask(appContext, (Intent) args[0], eventType));
                    }
                    return null;
                case 34:
                    return SdkCore.getLocalConfig(appContext);
                case 37:
                    if (args != null && args.length > 0 && args[0] instanceof Long) {
                        DeviceInfo.setTimestamp(appContext, ((Long) args[0]).longValue());
                    }
                    return null;
                case 39:
                    // Non-null but empty args would throw an index error. That is caught by the
                    // outer catch, so the call just returns null.
                    ReportManager2.reportPending(appContext, args != null ? args[0] : null);
                    return null;
                case 40:
                    // All four typed arguments must be present. The trailing true is fixed for
                    // every call from here.
                    if (args != null && args.length > 3 && args[0] instanceof Boolean && args[1] instanceof Long
                            && args[2] instanceof Long && args[3] instanceof Integer) {
                        PushInitializer.scheduleWakeup(appContext, ((Boolean) args[0]).booleanValue(),
                                ((Long) args[1]).longValue(), ((Long) args[2]).longValue(),
                                ((Integer) args[3]).intValue(), true);
                    }
                    return null;
                case 41:
                    if (args != null && args.length > 1 && args[0] instanceof String) {
                        if (args[1] instanceof JSONObject) {
                            // Codes 41 and 42 store and fetch JSONObjects in JsonStore by string
                            // key. A non-JSONObject value stores nothing.
                            return JsonStore.put((String) args[0], (JSONObject) args[1]);
                        }
                        return null;
                    }
                    return null;
                case 42:
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        return JsonStore.get((String) args[0]);
                    }
                    return null;
                case 43:
                    return SdkCore.getSdkInfo();
                case 46:
                    return SdkCore.getSessionInfo(appContext);
                case 48:
                    CacheManager.clear(appContext);
                    return null;
                case 49:
                    // Always answers TRUE once the gate is passed.
                    return Boolean.TRUE;
                case 50:
                    sendBundleTo(appContext, eventType, bundle, NPStringFog.decode(""));
                    return null;
                case 51: {
                    // Exactly one Integer argument is required. It is written as a single
                    // ConfigItem through ConfigStore.
                    if (args != null && args.length == 1 && args[0] instanceof Integer) {
                        ConfigItem[] items = new ConfigItem[1];
                        ConfigItem<Integer> item = ConfigItem.integerSetting();
                        Integer value = (Integer) args[0];
                        items[0] = item.withValue(value);
                        ConfigStore.write(appContext, items);
                    }
                    return null;
                }
                case 52:
                    ignoreBundle(bundle);
                    return null;
                case 53:
                    return FeatureProbe.getInstance().probe(appContext);
                case 54: {
                    if (args != null && args.length > 2) {
                        // The three arguments are cast without type checks, and a mismatch ends in
                        // the outer catch with null.
                        String eventId = (String) args[0];
                        int first = (Integer) args[1];
                        int second = (Integer) args[2];
                        Bundle counterBundle = new Bundle();
                        counterBundle.putString(NPStringFog.decode(""), eventId);
                        counterBundle.putInt(NPStringFog.decode(""), first);
                        counterBundle.putInt(NPStringFog.decode(""), second);
                        ActionDispatcher.dispatchBundle(appContext, NPStringFog.decode(""), counterBundle);
                    }
                    return null;
                }
                case 55:
                    updateSettings(appContext, bundle);
                    return null;
                case 56: {
                    // keyVal selects the PushSA lifecycle call. Resume and pause are relayed only
                    // when JConstants.isInstrumentationHookFailed is set. Kill-process is always
                    // relayed.
                    if (NPStringFog.decode("").equals(keyVal)) {
                        if (JConstants.isInstrumentationHookFailed) {
                            PushSA.getInstance().onResume(appContext);
                        }
                        return null;
                    }
                    if (NPStringFog.decode("").equals(keyVal)) {
                        if (JConstants.isInstrumentationHookFailed) {
                            PushSA.getInstance().onPause(appContext);
                        }
                        return null;
                    }
                    if (NPStringFog.decode("").equals(keyVal)) {
                        PushSA.getInstance().onKillProcess(appContext);
                        return null;
                    }
                    if (enableKey.equals(keyVal)) {
                        if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                            PushSA.getInstance().setStatEnable((Boolean) args[0]);
                        }
                        return null;
                    }
                    if (NPStringFog.decode("").equals(keyVal)) {
                        if (args != null && args.length > 0 && args[0] instanceof Long) {
                            PushSA.getInstance().setInterval((Long) args[0]);
                        }
                        return null;
                    }
                    if (NPStringFog.decode("").equals(keyVal)) {
                        if (args != null && args.length > 0 && args[0] instanceof String) {
                            PushSA.getInstance().onFragmentResume(appContext, (String) args[0]);
                        }
                        return null;
                    }
                    // The last option needs a String fragment name. An unmatched keyVal falls to
                    // the null return below.
                    if (NPStringFog.decode("").equals(keyVal) && args != null && args.length > 0
                            && args[0] instanceof String) {
                        PushSA.getInstance().onFragmentPause(appContext, (String) args[0]);
                    }
                    return null;
                }
                case 58:
                    return SdkCore.getExtraInfo(appContext);
                case 59:
                    sendBundleTo(appContext, eventType, bundle, NPStringFog.decode(""));
                    return null;
                case 60: {
                    // Defaults are flag false and the decoded name. Either one is replaced only
                    // when its argument has the right type.
                    String name = NPStringFog.decode("");
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        flag = (Boolean) args[0];
                    }
                    if (args != null && args.length > 1 && args[1] instanceof String) {
                        name = (String) args[1];
                    }
                    return JConstants.isAndroidQ(appContext, flag, name);
                }
                case 61: {
                    // More than seven arguments are required. They are mapped as type [0], content
                    // [1], file [4], set [5], callback [6] and string [7], plus content's text.
                    // All casts are unchecked, so a mismatch returns null via the outer catch.
                    if (args != null && args.length > 7) {
                        int type = (Integer) args[0];
                        JSONObject content = (JSONObject) args[1];
                        byte[] data = (byte[]) args[2];
                        ReportManager2.reportWithFile(appContext, type, content, (File) args[4],
                                (Set) args[5], (ReportCallBack) args[6], (String) args[7], content.toString());
                    }
                    return null;
                }
                case 62:
                    if (args != null && args.length > 0) {
                        // Codes 62 and 63 cast args[0], and for 63 also args[1], to String
                        // unchecked. 62 routes an action and returns nothing. 63 returns the
                        // router's answer.
                        String action = (String) args[0];
                        ActionRouter.getInstance().handleAction(appContext, action, keyVal, bundle);
                    }
                    return null;
                case 63:
                    if (args != null && args.length > 1) {
                        String action = (String) args[0];
                        String extra = (String) args[1];
                        return ActionRouter.getInstance().queryAction(appContext, action, keyVal, bundle, extra);
                    }
                    return null;
                case 64: {
                    if (args != null && args.length == 1 && args[0] instanceof Integer) {
                        // An inactive SDK switch short-circuits to null before any work is queued.
                        if (!SdkSwitch.isActive(appContext)) {
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            return null;
                        }
                        try {
                            // The caller blocks for at most 2 seconds. On timeout null is
                            // returned, but the FutureTask is not cancelled and may still finish
                            // in the background. Interruption or an exception from the query ends
                            // in the outer catch with null.
                            FutureTask task = new FutureTask(new ResponseCallable(appContext, (Integer) args[0]));
                            TaskExecutor.execute(NPStringFog.decode(""), task);
                            return task.get(2L, TimeUnit.SECONDS);
                        } catch (TimeoutException e) {
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            return null;
                        }
                    }
                    return null;
                }
                case 65: {
                    if (args != null && args.length == 1 && args[0] instanceof Integer) {
                        if (!SdkSwitch.isActive(appContext)) {
                            Logger2.warn(TAG, inactiveMessage);
                            return null;
                        }
                        // args is final so the anonymous Runnable can read args[0] later on the
                        // worker thread. The request uses AppContext.get() rather than appContext.
                        TaskExecutor.execute(taskName, new Runnable() {
                            @Override
                            public void run() {
                                ResponseReader.getInstance().request(AppContext.get(),
                                        ((Integer) args[0]).intValue(), "", RequestOptions.Default.create());
                            }
                        });
                    }
                    return null;
                }
                case 66: {
                    if (args != null && args.length > 0) {
                        // Below version 250 the argument must be a Boolean, and it is reported
                        // with type -1. From 250 on it must be an Integer, and any non-zero type
                        // sets flag true. For example, version 260 with arg 2 reports (true, 2),
                        // while version 240 with an Integer logs and returns null.
                        int sdkVersion = JConstants.SDK_VERSION_INT;
                        if (sdkVersion < 250 && args[0] instanceof Boolean) {
                            flag = (Boolean) args[0];
                            Logger2.debug(TAG, stateBoolPrefix + flag);
                            reportStateDelay(appContext, flag, -1);
                        } else {
                            if (sdkVersion < 250) {
                                Logger2.debug(TAG, NPStringFog.decode(""));
                                return null;
                            }
                            if (!(args[0] instanceof Integer)) {
                                Logger2.debug(TAG, NPStringFog.decode(""));
                                return null;
                            }
                            int inactiveType = (Integer) args[0];
                            Logger2.debug(TAG, stateIntPrefix + inactiveType);
                            if (inactiveType != 0) {
                                flag = true;
                            }
                            reportStateDelay(appContext, flag, inactiveType);
                        }
                        boolean callInit = JConstants.isCallInit.get();
                        Logger2.debug(TAG, callInitPrefix + callInit + NPStringFog.decode("") + flag);
                        // Nothing below runs before initialisation. A true flag schedules the task
                        // at once and sends state 1. A false flag flushes pending reports and
                        // reports eventType, but only while ConnectionManager is connected.
                        if (callInit) {
                            if (flag) {
                                PushInitializer.scheduleTask(appContext, true, 0L);
                                Bundle stateBundle = new Bundle();
                                stateBundle.putInt(stateKey, 1);
                                sendMessageBundle(appContext, messageEvent, stateAction, stateBundle);
                                return null;
                            }
                            if (ConnectionManager.getInstance().isConnected()) {
                                ReportManager2.reportPending(appContext, (Object) null);
                                ReportManager2.report(appContext, eventType, null);
                            }
                            return null;
                        }
                    }
                    return null;
                }
                case 67:
                case 68:
                case 91:
                case 94:
                    // These four codes share one lookup, keyed by the code itself.
                    return ActionStatus.getInstance().getStatus(code);
                case 69: {
                    if (args != null && args.length == 1 && args[0] instanceof Integer) {
                        if (!SdkSwitch.isActive(appContext)) {
                            Logger2.warn(TAG, inactiveMessage);
                            return null;
                        }
                        // Same guard and queue as case 65, but it calls refresh instead of
                        // request.
                        TaskExecutor.execute(taskName, new Runnable() {
                            @Override
                            public void run() {
                                ResponseReader.getInstance().refresh(AppContext.get(),
                                        ((Integer) args[0]).intValue());
                            }
                        });
                    }
                    return null;
                }
                case 70:
                    LifecycleManager.getInstance().start(appContext);
                    return null;
                case 71:
                    LifecycleManager.getInstance().stop(appContext);
                    return null;
                case 72:
                    // Exactly four arguments are required. The first three are type-checked, and
                    // the fourth is cast to Integer unchecked.
                    if (args != null && args.length == 4 && args[0] instanceof String) {
                        if (args[1] instanceof Integer && args[2] instanceof Integer) {
                            reportCounters(appContext, (String) args[0],
                                    ((Integer) args[1]).intValue(),
                                    ((Integer) args[2]).intValue(),
                                    ((Integer) args[3]).intValue());
                        }
                        return null;
                    }
                    return null;
                case 73:
                    // With a Boolean argument the enable message is sent first, then control falls
                    // into case 74, which also dispatches the caller's bundle when it is non-null.
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        Bundle enableBundle = new Bundle();
                        enableBundle.putBoolean(enableKey, (Boolean) args[0]);
                        sendMessageBundle(appContext, messageEvent, NPStringFog.decode(""), enableBundle);
                    }
                    // falls through to the dispatch of 74
                case 74:
                    if (bundle != null) {
                        ActionDispatcher.dispatchBundle(appContext, NPStringFog.decode(""), bundle);
                    }
                    return null;
                case 75:
                    // Codes 75 to 78 differ only in the TaskExecutor queue name they run the
                    // Runnable on.
                    if (args != null && args.length > 0 && args[0] instanceof Runnable) {
                        TaskExecutor.execute(mainTaskName, (Runnable) args[0]);
                    }
                    return null;
                case 76:
                    if (args != null && args.length > 0 && args[0] instanceof Runnable) {
                        TaskExecutor.execute(taskName, (Runnable) args[0]);
                    }
                    return null;
                case 77:
                    if (args != null && args.length > 0 && args[0] instanceof Runnable) {
                        TaskExecutor.execute(secondaryTaskName, (Runnable) args[0]);
                    }
                    return null;
                case 78:
                    if (args != null && args.length > 0 && args[0] instanceof Runnable) {
                        TaskExecutor.execute(defaultTaskName, (Runnable) args[0]);
                    }
                    return null;
                case 79:
                    if (args != null && args.length > 1 && args[0] instanceof String) {
                        if (args[1] instanceof String) {
                            // String counterpart of case 41. Both arguments must be Strings, or
                            // nothing is stored.
                            return JsonStore.putString((String) args[0], (String) args[1]);
                        }
                        return null;
                    }
                    return null;
                case 80:
                    checkNetworkState(appContext, eventType, bundle);
                    return null;
                case 81:
                    handleSwitchState(appContext, eventType, bundle);
                    return null;
                case 82:
                    // Reached only when the gate passes code 82. While NetUtils.isLimited() holds,
                    // isBlockedCode returns TRUE first.
                    return Boolean.FALSE;
                case 83:
                    if (args != null && args.length > 1 && args[0] instanceof Runnable) {
                        if (args[1] instanceof Integer) {
                            // The Integer second argument is the delay passed to executeDelayed. A
                            // Runnable without it returns null without scheduling.
                            TaskExecutor.executeDelayed(NPStringFog.decode(""),
                                    (Runnable) args[0], ((Integer) args[1]).intValue());
                        }
                        return null;
                    }
                    return null;
                case 84:
                case 85:
                case 103:
                    // These codes always answer with an empty string.
                    return "";
                case 86:
                    return ProcessBridge.getProcessInfo(appContext);
                case 88:
                    // Sent only when SDK_VERSION_INT is above 284. args[0] is cast to String
                    // unchecked.
                    if (args != null && args.length > 0 && JConstants.SDK_VERSION_INT > 284) {
                        ServiceInvoker.getInstance().send(appContext, 20002, 0, (String) args[0]);
                    }
                    return null;
                case 89:
                case 90:
                    // Both codes send keyVal and the bundle as JSON through ServiceInvoker.
                    reportBundleJson(appContext, keyVal, bundle);
                    return null;
                case 92:
                    return PushInitializer.connectionState;
                case 93:
                    // Needs the Thread and the Throwable in that order before handing them to
                    // CrashHandler.
                    if (args != null && args.length >= 2 && args[0] instanceof Thread) {
                        if (args[1] instanceof Throwable) {
                            Thread thread = (Thread) args[0];
                            Throwable throwable = (Throwable) args[1];
                            CrashHandler.getInstance().handleException(thread, throwable);
                        }
                        return null;
                    }
                    return null;
                case 95:
                    return DeviceProfile.getInstance().getProfile(appContext);
                case 96:
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        boolean value = (Boolean) args[0];
                        Logger2.debugAll(TAG, switchPrefix + value);
                        // The order is: set the SdkSwitch flags, report the switch through
                        // sendBundle, then update CoreBridge. A throw in between leaves the later
                        // steps undone.
                        SdkSwitch.setFlags(value, true);
                        reportSwitch(appContext, value);
                        CoreBridge.setBooleanConfig4(value);
                    }
                    return null;
                case 97: {
                    List<String> list = CoreBridge.getStringList();
                    // Never returns null. A null list from CoreBridge becomes a new empty
                    // ArrayList.
                    return list == null ? new ArrayList<String>() : list;
                }
                case 98:
                    return SdkSwitch.getStatus();
                case 99:
                    // The whole varargs array is passed on, so getPackageInfo's argument rules
                    // decide the lookup.
                    return getPackageInfo(appContext, args);
                case 101:
                    return RuntimeInfo.read(appContext);
                case 102:
                    return SdkVersionInfo.current;
                case 105:
                    sendMessageBundle(appContext, messageEvent, NPStringFog.decode(""), bundle);
                    return null;
                case 106:
                    // Writes keyVal into the caller's bundle under valueKey, then sends the bundle
                    // with valueKey as the action. Failures are ignored.
                    if (bundle == null) {
                        return null;
                    }
                    try {
                        bundle.putString(valueKey, keyVal);
                        sendMessageBundle(appContext, messageEvent, valueKey, bundle);
                    } catch (Throwable ignored) {
                    }
                    return null;
                case 107:
                    return new Inspector().inspect(appContext);
                case 108:
                    if (bundle != null) {
                        // Nothing is sent for a null bundle.
                        sendBundle(appContext, settingsEvent, bundle);
                    }
                    return null;
                case 109:
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        SdkSwitch.setEnabled(appContext, ((Boolean) args[0]).booleanValue());
                    }
                    return null;
                case 110:
                    // Starts the service only when SdkSwitch reports not opened, then falls into
                    // case 115, which sets the active flag from a Boolean argument.
                    if (!SdkSwitch.isOpened(appContext)) {
                        PushInitializer.startService(appContext);
                    }
                    // falls through to the switch update of 115
                case 115:
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        SdkSwitch.setActive(appContext, ((Boolean) args[0]).booleanValue());
                    }
                    return null;
                case 111: {
                    try {
                        // The provider's bundle is sent only when non-null and non-empty. A build
                        // failure is logged as a warning and not rethrown.
                        Bundle built = BundleProvider.getInstance().build(appContext, eventType, bundle);
                        if (built != null && !built.isEmpty()) {
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            sendBundle(appContext, settingsEvent, built);
                        }
                    } catch (Throwable e) {
                        Logger2.warn(TAG, buildErrorPrefix + e);
                    }
                    return null;
                }
                case 112:
                    // Sends ServiceInvoker command 35 with a fixed payload and ignores any result.
                    ServiceInvoker.getInstance().send(appContext, 35, 0, NPStringFog.decode(""));
                    return null;
                case 116:
                    // A null bundle throws here and returns null via the outer catch. A missing
                    // int key reads as 0, and a missing flag key uses the shared default false.
                    return CoreBridge.getConfig(bundle.getInt(NPStringFog.decode("")),
                            bundle.containsKey(flagKey) ? bundle.getBoolean(flagKey) : flag);
                case 117:
                    sendBundle(appContext, NPStringFog.decode(""), bundle);
                    return null;
                case 118:
                    // Runs the reset on the worker queue and returns at once, without waiting for
                    // it.
                    TaskExecutor.execute(taskName, new Runnable() {
                        @Override
                        public void run() {
                            ResponseReader.getInstance().reset(AppContext.get(), 1);
                        }
                    });
                    return null;
                case 119:
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        SdkSwitch.setOption(appContext, (Boolean) args[0]);
                    }
                    return null;
                case 120:
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        SdkSwitch.setOpened(appContext, ((Boolean) args[0]).booleanValue());
                    }
                    return null;
                case 121:
                    return SdkSwitch.getOption(appContext);
                case 122:
                    TrafficStats.getInstance().applyBundle(bundle);
                    return null;
                case 123:
                    return TrafficStats.getInstance().getStats(appContext);
                case 124:
                    // Codes 124 and 127 touch the singleton before reading the static flag, so
                    // getInstance's setup runs first. Its return value is discarded.
                    FeatureProbe.getInstance();
                    return FeatureProbe.isSupported();
                case 125:
                    return SdkSwitch.isOpened(appContext);
                case 126:
                    return Boolean.TRUE;
                case 127:
                    FeatureProbe.getInstance();
                    return FeatureProbe.isAvailable();
                case 128:
                    reportEvent(appContext, keyVal);
                    return null;
                case 129:
                    sendBundle(appContext, NPStringFog.decode(""), bundle);
                    return null;
                case 130: {
                    if (bundle != null) {
                        // The enabled value, false if absent, is saved in SwitchStore before the
                        // whole bundle is sent on.
                        boolean enabled = bundle.getBoolean(enableKey, false);
                        bundle.getBoolean(NPStringFog.decode(""), false);
                        SwitchStore.save(appContext, enabled);
                        sendBundle(appContext, NPStringFog.decode(""), bundle);
                    }
                    return null;
                }
                case 131:
                    return ReportHelper.collect(appContext);
                case 132:
                    sendBundle(appContext, NPStringFog.decode(""), bundle);
                    return null;
                case 133:
                    // Codes 133, 134 and 138 hand their inputs on unchanged. Only 133 and 138
                    // return the delegate's result.
                    return CoreBridge.handle(bundle, args);
                case 134:
                    EventForwarder.forward(appContext, eventType, keyVal, bundle, args);
                    return null;
                case 135:
                    if (bundle != null) {
                        sendBundle(appContext, NPStringFog.decode(""), bundle);
                    }
                    return null;
                case 136:
                    return ReportSender.getLastReport();
                case 137:
                    if (bundle != null) {
                        sendBundle(appContext, NPStringFog.decode(""), bundle);
                    }
                    return null;
                case 138:
                    return EventQuery.query(appContext, eventType, keyVal, bundle, args);
                default:
                    return null;
            }
        } catch (Throwable e) {
            // Every case returns inside the try, so the final null is reached only after a
            // Throwable has been logged here.
            ErrorLogger.logError(NPStringFog.decode(""), TAG, e);
        }
        return null;
    }

}
