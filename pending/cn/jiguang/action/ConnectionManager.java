/*
 * Manages one long-lived push connection. dispatchMessage hands each named action to an
 * ActionTask, and its execute method routes the action to private handlers that open the link
 * (connect), close it, send heartbeats and data packets, and retry with backoff after a
 * disconnect. Timers go through MessageScheduler as integer codes, and messageHandler turns most
 * of them back into dispatched actions, so control loops from timer to dispatchMessage to
 * ActionTask to a private method. Shared state lives in the singleton's fields: connecting,
 * connectable, status and lastEvent gate connect; running marks a started session;
 * heartbeatPending, failCount and lastActiveTime track heartbeats; configInterval and
 * currentInterval set the heartbeat interval. initialize must run before other work, and
 * dispatchMessage calls it on every dispatch, though it acts only once.
 */
package cn.jiguang.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;

import cn.jiguang.task.BaseTask;
import cn.jiguang.bridge.FeatureProbe;
import cn.jiguang.bridge.ProcessBridge;
import cn.jiguang.bridge.ProcessHelper;
import cn.jiguang.bridge.DeviceSyncHelper;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.action3.CoreBridge;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.ConnectionTask;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.packet.PacketBuilder;
import cn.jiguang.report.ReportManager2;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.scheduler.MessageScheduler;
import cn.jiguang.scheduler.MessageTask;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.FlagStore;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.SdkSwitch;
import cn.jiguang.internal.JConstants;
import app.util.StringFormatter;
import cn.jiguang.executor.ReportSender;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 连接管理
 * 负责全生命周期的链接管理
 */
public class ConnectionManager {

    private static final String TAG = NPStringFog.decode("");

    /**
     * Public, non-final static tunables that other code can reassign; the arithmetic gives 290 and
     * 30.
     */
    public static int maxWakeCount = 5 * 58;
    public static int minWakeCount = 5 * 6;
    /**
     * Fallbacks for handleStartBundle when a start bundle carries one override key but not the
     * other: 2 retries and 10 * 1000 = 10000 ms.
     */
    public static int defaultRetryCount = 2;
    public static long defaultDelayMillis = 10 * 1000;

    /**
     * Process-wide delay and retry values. handleStartBundle replaces both together, and only when
     * its bundle contains either override key; otherwise they keep the defaults above.
     */
    private static AtomicReference<Long> delayMillis = new AtomicReference<>(defaultDelayMillis);
    private static AtomicReference<Integer> retryCount = new AtomicReference<>(defaultRetryCount);
    /**
     * Holds the last accepted priority code, which is a key of priorityMap and not its rank;
     * updatePriority replaces it only with a code of strictly higher rank.
     */
    private static final AtomicInteger currentPriority = new AtomicInteger(0);
    /**
     * Maps a priority code to its rank: 2 ranks highest (30), then 1 (20), then 3 (10), then 0
     * (0). Any other code ranks 0 through the default in updatePriority, so it can never displace
     * the stored code.
     */
    private static final SparseIntArray priorityMap = new SparseIntArray(4);

    static {
        priorityMap.put(0, 0);
        priorityMap.put(3, 10);
        priorityMap.put(1, 20);
        priorityMap.put(2, 30);
    }

    /**
     * Returns the stored code, not its rank. sendHeartbeat puts this value into the status packet,
     * which is why ActionTask resends a heartbeat when it changes.
     */
    public static int getPriority() {
        return currentPriority.get();
    }

    /**
     * Delegates to the lazy holder, so the instance and its timer handler are built on first use.
     */
    public static ConnectionManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Last status passed to applyStatus. connect refuses while it equals 102, until the reconnect
     * actions in ActionTask reset it to 0.
     */
    private int status;
    /**
     * Last event code set by ActionTask. connect refuses for 1005, 1006, 1008 and 1009, and
     * computeRetry refuses for any positive value, until an action resets it to 0.
     */
    private int lastEvent;

    /**
     * Set by requestNetworkConnect and cleared by onNetworkRestore, tryStartConnect and shutdown;
     * while it is true, both connect and computeRetry do nothing.
     */
    private volatile boolean connecting;
    /**
     * Holds the current ConnectionTask or null. connect replaces it under the instance lock, and
     * closeConnection stops the task and clears it.
     */
    private volatile AtomicReference<ConnectionTask> connection = new AtomicReference<>();

    public ConnectionTask getConnection() {
        return connection.get();
    }

    /**
     * Counts scheduleRetry calls since the last startSession. computeRetry uses it to pick the
     * backoff delay and compares it against a retry limit.
     */
    private int retryCounter = 0;
    /**
     * Guards initialize; it is set only after setup completes, under the instance lock.
     */
    private boolean initialized = false;
    /**
     * Time of the last resetHeartbeat; isHeartbeatDue measures elapsed time from here.
     */
    private long lastActiveTime;
    /**
     * Missed-heartbeat count. onHeartbeatResult allows one miss with a 5 s recheck and gives up on
     * the second.
     */
    private int failCount = 0;
    /**
     * True from startSession until scheduleRetry. checkHeartbeat sends a heartbeat only while it
     * holds.
     */
    private boolean running;
    /**
     * Set when a heartbeat is sent and cleared by resetHeartbeat, onHeartbeatResult or cancelAll;
     * while set, checkHeartbeat sends no further heartbeat.
     */
    private final AtomicBoolean heartbeatPending = new AtomicBoolean(false);

    /**
     * Taken from the wake action's bundle. computeRetry combines it with ProtocolClient.isEnabled
     * to restart the retry count.
     */
    private boolean wakeEnabled = false;
    /**
     * Set by applyConfig from the JSON enabled key; the interval is read from the JSON only when
     * this is true.
     */
    private boolean configEnabled = false;
    /**
     * Heartbeat interval in seconds from applyConfig. 0 means unset, and then every interval
     * getter falls back to the JConstants defaults.
     */
    private int configInterval = 0;
    /**
     * Backed-off interval in seconds; 0 means use configInterval. increaseInterval doubles it, and
     * resetInterval and resume set it back to 0.
     */
    private int currentInterval = 0;
    /**
     * Cleared by isAvailable and by the disabling path of applySettings. connect refuses while it
     * is false, and only the enabling path of applySettings sets it back.
     */
    private boolean connectable = true;

    private Context context;

    /**
     * Turns scheduled timer codes back into work. Most codes re-enter the action pipeline through
     * dispatchMessage, so the real handling runs in an ActionTask rather than in the scheduler
     * callback.
     */
    private MessageTask messageHandler = new MessageTask() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;

            // Codes without a case here, or a null message, are ignored.
            switch (msg.what) {
                case 1011: {
                    dispatchMessage(context, NPStringFog.decode(""), null);
                    break;
                }
                case 1022: {
                    dispatchMessage(context, NPStringFog.decode(""), null);
                    break;
                }
                // 1004 and 1005 each carry a bundle with one boolean, true for 1004 and false for
                // 1005; handleStartBundle decides which of the two to schedule.
                case 1004: {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(NPStringFog.decode(""), true);
                    dispatchMessage(context, NPStringFog.decode(""), bundle);
                    break;
                }
                case 1005: {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(NPStringFog.decode(""), false);
                    dispatchMessage(context, NPStringFog.decode(""), bundle);
                    break;
                }
                case 1006: {
                    dispatchMessage(context, NPStringFog.decode(""), null);
                    break;
                }
                case 1007: {
                    dispatchMessage(context, NPStringFog.decode(""), null);
                    break;
                }
                // Scheduled 2 s after startSession passes isAvailable, to apply pending tag work
                // once the session is up.
                case 2000: {
                    PendingTagManager.getInstance().applyAll(context);
                    break;
                }
                // Watchdog armed 90 s after connect starts a new ConnectionTask; if the link is
                // still not connected by then, another action is dispatched.
                case 2001: {
                    boolean flag = checkConnectionLost(ConnectionManager.this);
                    Logger2.debug(TAG, NPStringFog.decode("") + !flag);
                    if (flag) {
                        Logger2.debug(TAG, NPStringFog.decode(""));
                        dispatchMessage(context, NPStringFog.decode(""), null);
                        break;
                    }
                    break;
                }
                // Queued by scheduleNext 1 s after a session drops. startSession cancels it, so
                // the invoke with -1, -1 happens only if no session restarted within that second
                // and running is still false.
                case 2002: {
                    if (!isStarted(ConnectionManager.this)) {
                        Logger2.debug(TAG, NPStringFog.decode(""));
                        ServiceInvoker.getInstance().invoke(context, -1, -1, NPStringFog.decode(""));
                        break;
                    }
                    Logger2.debug(TAG, NPStringFog.decode(""));
                    break;
                }
            }
        }
    };

    /**
     * Private, so only Holder creates the instance; initialize later replaces the context taken
     * here.
     */
    private ConnectionManager() {
        context = AppContext.get();
    }

    /**
     * Sets the M setting flag, which makes connect, handleStartBundle, handleAlarmBundle,
     * requestNetworkConnect and onNetworkRestore refuse to act. It then reports the switch and
     * drops the current link. Nothing happens if the flag is already set or ServiceInvoker is not
     * ready for 0.
     */
    private void tryStartConnect(Context context) {
        Logger2.debug(TAG, NPStringFog.decode(""));
        if (ConfigStore.get(context, ConfigItem.flagSettingM()).booleanValue()) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
        } else if (!ServiceInvoker.getInstance().isReady(0)) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else {
            // Clears any pending network wait, so a later onNetworkRestore returns early instead
            // of connecting.
            connecting = false;
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingM().withValue(true)});
            sendSwitchRequest(true);
            closeConnection();
        }
    }

    /**
     * 增加心跳间隔(maxInterval = DEFAULT_HEARTBEAT_INTERVAL)
     */
    public void increaseInterval() {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + currentInterval);
        // Grows currentInterval toward the cap D = JConstants.DEFAULT_HEARTBEAT_INTERVAL. With
        // configInterval 15, the first call gives 30; the next gives 60 if 60 < D/2, otherwise it
        // jumps straight to D. Without a configured interval nothing changes.
        if (configInterval > 0) {
            if (currentInterval == 0) {
                currentInterval = configInterval * 2;
            } else if (currentInterval * 2 < (JConstants.DEFAULT_HEARTBEAT_INTERVAL / 2)) {
                currentInterval = currentInterval * 2;
            } else {
                currentInterval = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
            }
        }
    }

    /**
     * 当前的心跳间隔(从配置中)
     */
    public int getInterval() {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + currentInterval);
        // Gives the configured interval before any backoff, the backed-off value once
        // increaseInterval has run, or the default when applyConfig set no interval.
        return configInterval > 0 ? (currentInterval == 0 ? configInterval : currentInterval) : JConstants.DEFAULT_HEARTBEAT_INTERVAL;
    }


    /**
     * 获取下一个心跳间隔(maxInterval = DEFAULT_HEARTBEAT_INTERVAL)
     */
    public int getNextInterval() {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + currentInterval);
        // Previews the value increaseInterval would move to, without changing state. Unlike
        // increaseInterval it also caps the first doubling, so with configInterval 15 it returns
        // 30 only when 30 < D/2, and D otherwise.
        if (configInterval > 0) {
            if (currentInterval == 0) {
                return configInterval * 2 < JConstants.DEFAULT_HEARTBEAT_INTERVAL / 2 ? configInterval * 2 : JConstants.DEFAULT_HEARTBEAT_INTERVAL;
            } else {
                return currentInterval * 2 < JConstants.DEFAULT_HEARTBEAT_INTERVAL / 2 ? currentInterval * 2 : JConstants.DEFAULT_HEARTBEAT_INTERVAL;
            }
        } else {
            return JConstants.DEFAULT_HEARTBEAT_INTERVAL;
        }
    }

    /**
     * 获取本地设置的间隔(config interval+5)
     */
    public int getAlarmInterval() {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + currentInterval);
        // Adds a 5 s margin to the active interval: configInterval 15 with no backoff gives 20,
        // and a backoff of 30 gives 35. With no configured interval,
        // JConstants.DEFAULT_ALARM_DELAY is used.
        if (configInterval > 0) {
            if (currentInterval == 0) {
                return configInterval + 5;
            } else {
                return currentInterval + 5;
            }
        } else {
            return JConstants.DEFAULT_ALARM_DELAY;
        }
    }

    /**
     * 重设心跳间隔
     */
    public void resetInterval() {
        // Dropping the backoff and restarting ActionScheduler makes the next cycle use
        // configInterval again.
        currentInterval = 0;
        ActionScheduler.getInstance().start();
    }

    /**
     * Records the status, reports it as an event, then tears the session down: closes the link,
     * clears the CoreBridge flag and tells the package process the switch is off. Status 1012 also
     * calls ProtocolClient.onKicked, and status 102 blocks connect afterwards.
     */
    private void applyStatus(int status) {
        this.status = status;
        ReportManager2.addEvent(context, status, "");
        if (status == 1012)
            ProtocolClient.onKicked(context);
        closeConnection();
        CoreBridge.setBooleanConfig2(false);
        setSwitchNotify(false);
    }

    /**
     * Decides whether to send a heartbeat now. Skip reasons are checked in order: the FlagStore
     * flag, an unanswered heartbeat, then recent activity unless the bundle's boolean overrides
     * it. A heartbeat is sent only when none of these applies and a session is running.
     */
    private void checkHeartbeat(Bundle bundle) {
        boolean shouldSkip = FlagStore.getFlag(context);
        String reason = null;

        if (shouldSkip) {
            reason = NPStringFog.decode("");
        } else if (heartbeatPending.get()) {
            reason = NPStringFog.decode("");
        } else if ((bundle == null || !bundle.getBoolean(NPStringFog.decode(""), false)) && isHeartbeatDue()) {
            reason = NPStringFog.decode("");
        } else {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
            // Cancels any queued 1005 timer, armed by onHeartbeatResult or handleStartBundle,
            // because this check takes its place.
            MessageScheduler.getInstance().cancel(1005);
            if (running) {
                sendHeartbeat();
                return;
            }
            reason = NPStringFog.decode("");
        }
        Logger2.debug(TAG, reason);
    }

    /**
     * Clears the L setting flag and drops the link; connect refuses while that flag is false.
     * Nothing happens if the flag is already false or ServiceInvoker is not ready for 0.
     */
    private void disableWake(Context context) {
        Logger2.debug(TAG, NPStringFog.decode(""));
        if (!(ConfigStore.get(context, ConfigItem.flagSettingL()).booleanValue())) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
        } else if (!(ServiceInvoker.getInstance().isReady(0))) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else {
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingL().withValue(false)});
            closeConnection();
        }
    }

    /**
     * Reverse of tryStartConnect: clears the M flag and the network wait, reports the switch, then
     * connects unless a session is already running or the FlagStore flag blocks it.
     */
    private void shutdown(Context context) {
        Logger2.debug(TAG, NPStringFog.decode(""));
        connecting = false;
        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingM().withValue(false)});
        sendSwitchRequest(false);
        if (running) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (FlagStore.getFlag(context)) {
            Logger2.error(TAG, NPStringFog.decode(""));
        } else {
            connect();
        }
    }

    /**
     * Entry point for every action: ensures initialize has run, then hands an ActionTask to
     * ReportSender.execute, and the work itself happens in ActionTask.execute.
     */
    public void dispatchMessage(Context context, String action, Bundle bundle) {
        initialize(context);
        ReportSender.execute(new ActionTask(context, action, bundle));
    }

    /**
     * Only secondary processes send this. When the process name is unknown or equals the package
     * name, the method returns without sending. Any failure is logged and swallowed, so
     * applySettings carries on.
     */
    private void notifyLinkState(Context context, boolean connected) {
        try {
            String processName = PackageUtils.getProcessName(context);
            if (processName == null || processName.equals(context.getPackageName()))
                return;
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), connected);
            ProcessBridge.getInstance().sendToPackage(NPStringFog.decode(""), bundle);
            Logger2.debug(TAG, NPStringFog.decode("") + connected);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), TAG);
        }
    }

    /**
     * Asks ServiceInvoker to run code 19 with argument 0.
     */
    private void notifyServer() {
        Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
        ServiceInvoker.getInstance().invoke(context, 19, 0, NPStringFog.decode(""));
    }

    /**
     * True when the last resetHeartbeat is recent: within (configInterval - 4) s, for example
     * 11000 ms when configInterval is 15, or within 18000 ms (3 * 6000) when no interval is
     * configured.
     */
    private boolean isHeartbeatDue() {
        if (configInterval > 0) {
            return System.currentTimeMillis() - lastActiveTime < (configInterval - 4) * 1000L;
        } else {
            return System.currentTimeMillis() - lastActiveTime < 3 * 6000;
        }

    }

    /**
     * Synchronized like connect, so a task is not stopped while another is being installed; with
     * no task it only logs.
     */
    private synchronized void closeConnection() {
        ConnectionTask current = getConnection();
        if (current != null) {
            current.stop();
            connection.set(null);
        } else {
            Logger2.debug(TAG, NPStringFog.decode(""));
        }
    }

    /**
     * Tries to ensure a live connection and reports the outcome: 0 refused, 1 already connected or
     * a task still running, 3 a new ConnectionTask scheduled, 4 creating one threw. computeRetry
     * returns this value directly on the first retry.
     */
    private int connect() {
        boolean shouldProceed = true;
        // All gates and the task swap happen under the instance lock, so two concurrent calls
        // cannot both install a task.
        synchronized (ConnectionManager.this) {
            Logger2.debugAll(TAG, NPStringFog.decode("") + android.os.Process.myPid());
            // Gates are checked in order, and the first failing one returns 0: network wait,
            // connectable, network availability, M flag, FlagStore flag, traffic allowance, L
            // flag.
            if (connecting) {
                shouldProceed = false;
                Logger2.debug(TAG, NPStringFog.decode(""));
            } else if (!connectable) {
                Logger2.infoFormatted(TAG, NPStringFog.decode(""));
                shouldProceed = false;
            } else if (!NetworkUtils.isNetworkAvailable()) {
                Logger2.infoFormatted(TAG, NPStringFog.decode(""));
                shouldProceed = false;
            } else if (ConfigStore.get(context, ConfigItem.flagSettingM()).booleanValue()) {
                Logger2.error(TAG, NPStringFog.decode(""));
                shouldProceed = false;
            } else if (FlagStore.getFlag(context)) {
                Logger2.error(TAG, NPStringFog.decode(""));
                shouldProceed = false;
            } else if (!TrafficStats.getInstance().isAllowed(context)) {
                Logger2.error(TAG, NPStringFog.decode(""));
                shouldProceed = false;
            } else if (!ConfigStore.get(context, ConfigItem.flagSettingL()).booleanValue()) {
                Logger2.error(TAG, NPStringFog.decode(""));
                shouldProceed = false;
            }

            if (!shouldProceed) {
                return 0;
            }

            // These last-event codes are forwarded to ServiceInvoker as 2002 instead of
            // connecting. They keep blocking until an action resets lastEvent.
            if (lastEvent == 1005 ||
                    lastEvent == 1006 ||
                    lastEvent == 1008 ||
                    lastEvent == 1009) {
                Logger2.debug(TAG, NPStringFog.decode("") + lastEvent);
                ServiceInvoker.getInstance().invoke(context, 2002, lastEvent, "");
                shouldProceed = false;
            }

            if (!shouldProceed) {
                return 0;
            }

            if (status == 102) {
                Logger2.errorFormatted(TAG, NPStringFog.decode(""));
                return 0;
            }

            // Still connected, so there is nothing to do.
            if (!isConnectionLost()) {
                Logger2.debugAll(TAG, NPStringFog.decode(""));
                return 1;
            }

            // A task that exists and is still running, while its link is not connected, is left
            // alone rather than replaced.
            ConnectionTask active = connection.get();
            if (active != null && active.isRunning()) {
                Logger2.debugAll(TAG, NPStringFog.decode(""));
                return 1;
            }

            try {
                // A stale task is stopped before the new one replaces it, so only one task runs.
                if (active != null) {
                    active.stop();
                    connection.set(null);
                }

                Logger2.debug(TAG, NPStringFog.decode(""));
                active = new ConnectionTask(context.getApplicationContext());
                Logger2.debug(TAG, NPStringFog.decode("") + active);
                active.schedule();
                connection.set(active);
                // Re-arms the 90 s watchdog (code 2001) for the new attempt; cancelling first
                // keeps a single pending check.
                MessageScheduler.getInstance().cancel(2001);
                MessageScheduler.getInstance().scheduleWithMode(2001, 90000L, messageHandler);
                return 3;
            } catch (Throwable t) {
                Logger2.debug(TAG, NPStringFog.decode("") + t);
                return 4;
            }

        }
    }

    /**
     * Lost means no task, a task without an inner connection, or an inner connection that reports
     * not connected.
     */
    private boolean isConnectionLost() {
        ConnectionTask active = connection.get();
        return active == null || active.getConnection() == null || !active.getConnection().isConnected();
    }

    /**
     * Cancels timer codes 1004, 1005, 1022, 1011, 2001, 1006 and 1007, leaving 2000 and 2002. It
     * also clears the pending heartbeat and stops ActionScheduler; applySettings uses it when
     * disabling.
     */
    private void cancelAll() {
        MessageScheduler scheduler = MessageScheduler.getInstance();
        scheduler.cancel(1004);
        scheduler.cancel(1005);
        scheduler.cancel(1022);
        scheduler.cancel(1011);
        scheduler.cancel(2001);
        scheduler.cancel(1006);
        scheduler.cancel(1007);
        heartbeatPending.set(false);
        ActionScheduler.getInstance().stop(context);
    }

    private boolean isAvailable() {
        // Unavailable only when both FeatureProbe and PendingTagManager report so. The link is
        // then dropped, and connectable stays false until applySettings enables again.
        if (!FeatureProbe.getInstance().checkAvailability(context) && !PendingTagManager.getInstance().checkAvailability(context)) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            connectable = false;
            closeConnection();
            return false;
        }
        return true;
    }

    /**
     * Static forwarders let ActionTask and other callers reach private members of a given
     * instance.
     */
    public static Context getContext(ConnectionManager conMgr) {
        return conMgr.context;
    }

    /**
     * Returns the stored value so callers can use it inline.
     */
    public static int setLastEvent(ConnectionManager conMgr, int code) {
        conMgr.lastEvent = code;
        return code;
    }

    public static int triggerConnect(ConnectionManager conMgr) {
        return conMgr.connect();
    }

    public static void sendHeartbeatOf(ConnectionManager conMgr) {
        conMgr.sendHeartbeat();
    }

    /**
     * 处理业务
     */
    public class ActionTask extends BaseTask {
        /**
         * Shadows the outer context; the action runs against the context given to dispatchMessage.
         */
        private Context context;
        private Bundle extras;
        private String action;

        public ActionTask(Context context, String action, Bundle bundle) {
            this.context = context;
            this.action = action;
            this.extras = bundle;
            taskName = NPStringFog.decode("");
        }

        /**
         * Raises the global priority before an action. First code 1 is applied when SdkCore
         * reports the feature on and the cached code is missing or below 590. Then the bundle's
         * priority is applied, read as an int or, when that is absent or negative, mapped from a
         * string by toCode. updatePriority only raises, so a lower-ranked code has no effect.
         */
        private void prepare() {
            if (SdkCore.isEnabled(NPStringFog.decode(""))) {
                final Integer COMPAT = SdkCore.getCachedCode(context);
                if (COMPAT == null || COMPAT.intValue() < 590) {
                    ConnectionManager.updatePriority(1);
                    Logger2.debug(TAG, NPStringFog.decode(""));
                }
            } else {
                Logger2.debug(TAG, NPStringFog.decode(""));
            }

            if (extras != null) {
                int priority = extras.getInt(NPStringFog.decode(""), -1);
                if (priority < 0) {
                    priority = toCode(extras.getString(NPStringFog.decode(""), ""));
                }
                Logger2.debug(TAG, kotlin.collections.unsigned.a_2.s(priority, NPStringFog.decode(""),
                        NPStringFog.decode("")).append(ConnectionManager.getPriority()).toString());
                ConnectionManager.updatePriority(priority);
                Logger2.debug(TAG, NPStringFog.decode("") + ConnectionManager.getPriority());
            }
        }

        /**
         * Returns 1 for one specific action name and 0 for anything else, including the empty
         * default.
         */
        private int toCode(String action) {
            int code = 0;
            if (NPStringFog.decode("").equals(action)) code = 1;
            return code;
        }

        @Override
        public void execute() {
            // Set only for the extra-bearing send action when its extra is 0; the packet is then
            // not sent.
            boolean flag = false;
            // Reused across branches for the saved priority, a wake parameter, an event code or a
            // status.
            int priority = 0;
            try {
                if (action.equals(NPStringFog.decode(""))) {
                    ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);
                }

                // Priority is captured before prepare so a raise can be detected. If the link is
                // down, the action is reported and a connect is attempted. If the link is up and
                // the priority changed while a session runs, a heartbeat carries the new priority
                // code.
                if (action.equals(NPStringFog.decode("")) || action.equals(NPStringFog.decode(""))) {
                    priority = getPriority();
                    prepare();
                    if (checkConnectionLost(ConnectionManager.this)) {
                        ReportManager2.onActionBundle(context, extras);
                        triggerConnect(ConnectionManager.this);
                    } else if (priority != getPriority()) {
                        if (isStarted(ConnectionManager.this)) {
                            sendHeartbeatOf(ConnectionManager.this);
                        }
                    }
                } else if (action.equals(NPStringFog.decode("")) || action.equals(NPStringFog.decode("")) || action.equals(NPStringFog.decode(""))) {
                    // Data actions work only on a live link; otherwise they trigger connect and
                    // the payload is dropped. Missing extras or a missing payload throws and lands
                    // in the catch at the end.
                    if (!checkConnectionLost(ConnectionManager.this)) {
                        byte[] msg = extras.getByteArray(NPStringFog.decode(""));
                        int uid = extras.getInt(NPStringFog.decode(""), -1);
                        int sid = extras.getInt(NPStringFog.decode(""), -1);
                        long rid = extras.getLong(NPStringFog.decode(""), -1);
                        String tag = extras.getString(NPStringFog.decode(""));
                        Logger2.debug(TAG, NPStringFog.decode("") + uid + NPStringFog.decode("") + sid + NPStringFog.decode("") + rid + NPStringFog.decode("") + msg.length);
                        // All three ids must be non-negative; the -1 defaults mean a key was
                        // absent, and the message is then ignored.
                        if (uid >= 0 && sid >= 0 && rid >= 0) {
                            if (action.equals(NPStringFog.decode(""))) {
                                PendingActionManager.getInstance().add(context, rid, uid, sid, msg, tag);
                            } else {
                                long extra = 0;
                                // Only this action reads the extra long; an extra of 0 marks the
                                // request as invalid, so it is logged instead of sent. Other
                                // actions send with extra 0.
                                if (action.equals(NPStringFog.decode(""))) {
                                    extra = extras.getLong(NPStringFog.decode(""), 0);
                                    flag = extra == 0;
                                }
                                if (flag) {
                                    Logger2.warn(TAG, NPStringFog.decode(""));
                                } else {
                                    byte[] packet = PacketBuilder.buildDataPacket(context, uid, sid, rid, msg, extra);
                                    // A non-zero send result is reported under error code 1500,
                                    // with the result appended.
                                    int code = ConnectionManager.getInstance().getConnection().getConnection().send(packet);
                                    if (code != 0) {
                                        ProtocolClient.ErrorReporter.reportError(context, 1500, NPStringFog.decode("") + code);
                                    }
                                }
                            }
                        }
                    } else {
                        Logger2.debug(TAG, NPStringFog.decode(""));
                        triggerConnect(ConnectionManager.this);
                    }
                } else if (action.equals(NPStringFog.decode(""))) {
                    // Timed actions are stored even when the link is down; they also require a
                    // non-empty tag.
                    if (extras != null) {
                        byte[] msg = extras.getByteArray(NPStringFog.decode(""));
                        int uid = extras.getInt(NPStringFog.decode(""), -1);
                        int sid = extras.getInt(NPStringFog.decode(""), -1);
                        long rid = extras.getLong(NPStringFog.decode(""), -1);
                        String tag = extras.getString(NPStringFog.decode(""));
                        long extra = extras.getLong(NPStringFog.decode(""));
                        Logger2.debug(TAG, NPStringFog.decode("") + uid + NPStringFog.decode("") + sid + NPStringFog.decode("") + rid + NPStringFog.decode("") + msg.length);
                        if (uid >= 0 && sid >= 0 && rid >= 0 && !TextUtils.isEmpty(tag)) {
                            PendingActionManager.getInstance().addTimed(context, rid, uid, sid, msg, tag, extra);
                        }
                    }
                } else if (action.equals(NPStringFog.decode(""))) {
                    // Stores the wake flag, then passes the two ints to scheduleRetry as its
                    // target id and mode; with no extras both are 0.
                    int duration = 0;
                    if (extras != null) {
                        setWakeEnabled(ConnectionManager.this, extras.getBoolean(NPStringFog.decode(""), false));
                        priority = extras.getInt(NPStringFog.decode(""), 0);
                        duration = extras.getInt(NPStringFog.decode(""), 0);
                    }
                    setWakeEnabledOf(ConnectionManager.this, priority, duration);
                } else if (action.equals(NPStringFog.decode(""))) {
                    // Cancels any notification, passes the device token to ServiceInvoker with
                    // code 0, then dispatches a follow-up action.
                    Logger2.debugAll(TAG, NPStringFog.decode("") + SdkCore.getDeviceToken(context));
                    PackageUtils.cancelNotification(context);
                    ServiceInvoker.getInstance().invoke(context, 0, 0, SdkCore.getDeviceToken(context));
                    ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);
                } else if (action.equals(NPStringFog.decode(""))) {
                    triggerStartSession(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    shutdownOf(ConnectionManager.this, context);
                } else if (action.equals(NPStringFog.decode(""))) {
                    startConnectFor(ConnectionManager.this, context);
                } else if (action.equals(NPStringFog.decode(""))) {
                    applySettingsOf(ConnectionManager.this, context, extras);
                } else if (action.equals(NPStringFog.decode(""))) {
                    triggerCloseConnection(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    // Runs scheduled actions, then handles the start bundle for heartbeat timing.
                    ActionScheduler.getInstance().checkAndRun(context, false);
                    ConnectionManager.this.handleStartBundle(extras);
                } else if (action.equals(NPStringFog.decode(""))) {
                    Logger2.debugAll(TAG, NPStringFog.decode(""));
                    // Stores the event code first so connect and computeRetry see it, then lets
                    // ProtocolClient react to it.
                    if (extras != null) {
                        priority = extras.getInt(NPStringFog.decode(""), 0);
                        setLastEvent(ConnectionManager.this, priority);
                        ProtocolClient.handleErrorCode(context, priority);
                    }
                } else if (action.equals(NPStringFog.decode(""))) {
                    Logger2.debugAll(TAG, NPStringFog.decode(""));
                    if (extras != null) {
                        priority = extras.getInt(NPStringFog.decode(""), 0);
                        applyStatusOf(ConnectionManager.this, priority);
                    }
                } else if (action.equals(NPStringFog.decode(""))) {
                    triggerConnect(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    ConnectionManager.this.handleAlarmBundle(extras);
                } else if (action.equals(NPStringFog.decode(""))) {
                    checkHeartbeatOf(ConnectionManager.this, extras);
                } else if (action.equals(NPStringFog.decode(""))) {
                    triggerHeartbeatResult(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    Logger2.debug(TAG, NPStringFog.decode(""));
                    triggerHeartbeatResult(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    notifyServerOf(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    // Ack and cancel need a strictly positive rid; 0 and the -1 default are
                    // ignored.
                    if (extras != null) {
                        long rid = extras.getLong(NPStringFog.decode(""), -1);
                        if (rid > 0) {
                            PendingActionManager.getInstance().handleAck(context, rid);
                        }
                    }
                } else if (action.equals(NPStringFog.decode(""))) {
                    if (extras != null) {
                        long rid = extras.getLong(NPStringFog.decode(""), -1);
                        if (rid > 0) {
                            PendingActionManager.getInstance().cancel(context, rid);
                        }
                    }
                } else if (action.equals(NPStringFog.decode(""))) {
                    isAvailableOf(ConnectionManager.this);
                } else if (action.equals(NPStringFog.decode(""))) {
                    ConnectionManager.this.resetHeartbeat();
                } else if (action.equals(NPStringFog.decode(""))) {
                    disableWakeOf(ConnectionManager.this, context);
                } else if (action.equals(NPStringFog.decode("")) || action.equals(NPStringFog.decode("")) || action.equals(NPStringFog.decode(""))) {
                    // Full reconnect: closing first, then clearing lastEvent and status, removes
                    // two connect gates, so the fresh attempt is not refused because of an earlier
                    // error.
                    if (action.equals(NPStringFog.decode(""))) {
                        DeviceSyncHelper.forceSync = true;
                    }
                    prepare();
                    triggerCloseConnection(ConnectionManager.this);
                    setLastEvent(ConnectionManager.this, 0);
                    setStatus(ConnectionManager.this, 0);
                    triggerConnect(ConnectionManager.this);
                }
            } catch (Throwable t) {
                // Any throwable, including those from missing extras, is logged here, so a failing
                // action does not propagate out of execute.
                Logger2.warnFormatted(TAG, NPStringFog.decode("") + t.getMessage());
            }
        }
    }

    public void requestNetworkConnect(Context context) {
        // Prepares for a network change: marks connecting so connect and computeRetry stand down,
        // cancels the pending retry (1011) and drops the link. It is ignored when the M flag is
        // set or a wait is already active; onNetworkRestore ends the wait.
        synchronized (ConnectionManager.this) {
            Context ctx = context != null ? AppContext.from(context) : this.context;
            if (ConfigStore.get(ctx, ConfigItem.flagSettingM()).booleanValue()) {
                return;
            }

            if (connecting) {
                return;
            }

            connecting = true;
            MessageScheduler.getInstance().cancel(1011);
            closeConnection();
        }
    }

    public void onNetworkRestore(Context context) {
        // Ends a wait begun by requestNetworkConnect and connects, unless the M flag or FlagStore
        // flag now forbids it. Without a pending wait nothing happens, so a restore with no
        // earlier request does not connect.
        synchronized (this) {
            if (!connecting) {
                return;
            }

            connecting = false;
            Context ctx = context != null ? AppContext.from(context) : this.context;
            if (ConfigStore.get(ctx, ConfigItem.flagSettingM()).booleanValue()) {
                return;
            }

            if (FlagStore.getFlag(ctx)) {
                return;
            }

            connect();
        }
    }

    public static boolean isAvailableOf(ConnectionManager conMgr) {
        return conMgr.isAvailable();
    }

    public static void startConnectFor(ConnectionManager conMgr, Context context) {
        conMgr.tryStartConnect(context);
    }

    /**
     * Forwards to scheduleRetry, not to setWakeEnabled; the first int reaches reconnectIfNeeded
     * and the second reaches scheduleNext.
     */
    public static void setWakeEnabledOf(ConnectionManager conMgr, int errorCode, int severity) {
        conMgr.scheduleRetry(errorCode, severity);
    }

    public static void disableWakeOf(ConnectionManager conMgr, Context context) {
        conMgr.disableWake(context);
    }

    public static void shutdownOf(ConnectionManager conMgr, Context context) {
        conMgr.shutdown(context);
    }

    public static void applySettingsOf(ConnectionManager conMgr, Context context, Bundle bundle) {
        conMgr.applySettings(context, bundle);
    }

    public static void triggerCloseConnection(ConnectionManager conMgr) {
        conMgr.closeConnection();
    }

    public static void triggerStartSession(ConnectionManager conMgr) {
        conMgr.startSession();
    }

    public static void checkHeartbeatOf(ConnectionManager conMgr, Bundle bundle) {
        conMgr.checkHeartbeat(bundle);
    }

    public static void triggerHeartbeatResult(ConnectionManager conMgr) {
        conMgr.onHeartbeatResult();
    }

    public static void notifyServerOf(ConnectionManager conMgr) {
        conMgr.notifyServer();
    }

    public static void applyStatusOf(ConnectionManager conMgr, int status) {
        conMgr.applyStatus(status);
    }

    public static boolean checkConnectionLost(ConnectionManager conMgr) {
        return conMgr.isConnectionLost();
    }

    public static boolean isStarted(ConnectionManager conMgr) {
        // Reports the session flag set by startSession, not the state of the link.
        return conMgr.running;
    }

    public static int setStatus(ConnectionManager conMgr, int status) {
        conMgr.status = status;
        return status;
    }

    public static boolean setWakeEnabled(ConnectionManager conMgr, boolean enabled) {
        conMgr.wakeEnabled = enabled;
        return enabled;
    }

    public static void updatePriority(int code) {
        // Lock-free, raise-only update. Starting from code 0: updating with 3 (rank 10 > 0) stores
        // 3; then 1 (rank 20 > 10) stores 1; then 3 again (10 is not above 20) is ignored. A
        // failed compareAndSet means another thread changed the value, so the loop rereads and
        // compares again; each accepted code is passed to CoreBridge.
        int newPriority = priorityMap.get(code, 0);
        int prevPriority;
        int prevKey;
        while (true) {
            prevPriority = currentPriority.get();
            prevKey = priorityMap.get(prevPriority, 0);
            if (newPriority > prevKey) {
                if (currentPriority.compareAndSet(prevPriority, code)) {
                    CoreBridge.setIntConfig(code);
                    break;
                }
                // CAS failed, retry
            } else {
                break;
            }
        }
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE once, when Holder is first used,
     * and class initialization serializes concurrent first calls.
     */
    public static final class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }

    private void reconnectIfNeeded(int targetId) {
        // Closes the link only for a matching id. A positive id closes the task only if its getId2
        // equals it, leaving a newer task untouched; 0 or a negative id closes whatever is there.
        synchronized (ConnectionManager.this) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + targetId);
            if (targetId > 0) {
                ConnectionTask conn = getConnection();
                if (conn != null && conn.getId2() == targetId) {
                    closeConnection();
                } else {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + (conn != null ? (Object) Integer.valueOf(conn.getId2()) : (Object) NPStringFog.decode("")));
                }
            } else {
                closeConnection();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void initialize(Context context) {
        // Runs once, since later calls return at the guard. It switches to the application
        // context, initializes MessageScheduler, which the timers rely on, runs ActionScheduler
        // and reports the current switch state.
        synchronized (ConnectionManager.this) {
            if (initialized)
                return;
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + getInterval() + TAG);
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            this.context = AppContext.from(context.getApplicationContext());
            MessageScheduler.getInstance().init(this.context);
            ActionScheduler.getInstance().checkAndRun(context, true);
            sendSwitchRequest(ConfigStore.get(AppContext.get(), ConfigItem.flagSettingM()).booleanValue());
            initialized = true;
        }
    }

    private void sendSwitchRequest(boolean shouldConnect) {
        // ServiceInvoker code 2011 receives 0 when the M flag is true and 1 when it is false.
        ServiceInvoker.getInstance().invoke(AppContext.get(), 2011, !shouldConnect ? 1 : 0, "");
    }

    public void resume(Context context) {
        // Clears the backoff even before initialization; ActionScheduler is restarted only once
        // initialize has run.
        currentInterval = 0;
        if (!initialized) {
            Logger2.debug(TAG, NPStringFog.decode(""));
            return;
        }
        if (this.context == null) {
            this.context = AppContext.from(context);
        }
        Logger2.debug(TAG, NPStringFog.decode("") + JConstants.DEFAULT_HEARTBEAT_INTERVAL);
        ActionScheduler.getInstance().start();
    }

    public void applyConfig(JSONObject jsonObject) {
        String TAG_DBG1 = NPStringFog.decode("");
        String TAG_DBG2 = NPStringFog.decode("");
        String TAG_DBG3 = NPStringFog.decode("");
        // When the enabled key is false, the interval keeps its previous value. Otherwise the
        // value is clamped: 0 or negative becomes 15, D/2 or more becomes D, and anything between
        // is kept, so 20 stays 20 while 20 < D/2. JSON errors are logged, not thrown.
        if (jsonObject == null)
            return;
        try {
            configEnabled = jsonObject.optBoolean(NPStringFog.decode(""));
            if (configEnabled) {
                int intervalValue = jsonObject.optInt(NPStringFog.decode(""));
                if (intervalValue <= 0) {
                    Logger2.warn(TAG_DBG1, NPStringFog.decode(""));
                    configInterval = 15;
                } else if (intervalValue >= JConstants.DEFAULT_HEARTBEAT_INTERVAL / 2) {
                    Logger2.warn(TAG_DBG1, TAG_DBG3 + JConstants.DEFAULT_HEARTBEAT_INTERVAL + NPStringFog.decode("") + JConstants.DEFAULT_HEARTBEAT_INTERVAL + NPStringFog.decode(""));
                    configInterval = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
                } else {
                    Logger2.warn(TAG_DBG1, TAG_DBG2 + intervalValue);
                    configInterval = intervalValue;
                }
                // Resetting drops any backoff left over from the previous interval and restarts
                // ActionScheduler.
                if (configInterval > 0) {
                    resetInterval();
                }
            }
        } catch (Throwable t) {
            ErrorLogger.logThrowable(NPStringFog.decode(""), TAG_DBG1, t);
        }
    }

    private void applySettings(Context context, Bundle bundle) {
        // Enables or disables the service under the instance lock. A bundle without the keys, or a
        // null bundle, means enable without connecting.
        synchronized (ConnectionManager.this) {
            boolean enabled = true;
            boolean startConnect = false;
            if (bundle != null && !bundle.getBoolean(NPStringFog.decode(""), true)) {
                enabled = false;
            }
            if (bundle != null && bundle.getBoolean(NPStringFog.decode(""), false)) {
                startConnect = true;
            }

            Logger2.infoFormatted(NPStringFog.decode(""), TAG + enabled + NPStringFog.decode("") + startConnect + NPStringFog.decode("") + ConfigStore.get(context, ConfigItem.flagSettingM()));
            CoreBridge.setBooleanConfig3(enabled);

            // Enabling clears the FlagStore block and restores connectable; if the block was set
            // before, ProcessHelper.loadAltValue runs. A connect is attempted only when requested,
            // with the M flag clear and no session running.
            if (enabled) {
                boolean flag = FlagStore.getFlag(context);
                FlagStore.setEnabled(context, false);
                notifyLinkState(context, false);
                connectable = true;

                CoreBridge.setBooleanConfig4(SdkSwitch.isEnabled());

                if (flag) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                    ProcessHelper.loadAltValue(context);
                }

                ActionScheduler.getInstance().checkAndRun(context, false);
                if (!startConnect) {
                } else if (ConfigStore.get(context, ConfigItem.flagSettingM()).booleanValue()) {
                    Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
                } else if (running) {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                } else {
                    connect();
                }
            } else {
                // Disabling sets the block, cancels the timers, closes the link and turns both
                // CoreBridge flags off, so connect refuses until a later enable.
                FlagStore.setEnabled(context, true);
                notifyLinkState(context, true);
                connectable = false;
                cancelAll();
                closeConnection();

                CoreBridge.setBooleanConfig4(false);
                CoreBridge.setBooleanConfig2(false);
            }
        }
    }

    private void setSwitchNotify(boolean enabled) {
        // Tells the package process whether a session is up: true from startSession, false from
        // applyStatus and scheduleRetry.
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);
        Bundle bundle = new Bundle();
        bundle.putBoolean(NPStringFog.decode(""), enabled);
        ProcessBridge.getInstance().sendToPackage(NPStringFog.decode(""), bundle);
    }

    public void handleStartBundle(Bundle bundle) {
        // Handles a start request. It refuses under the M or FlagStore flag and may update the
        // static retry settings. It then connects if the link is lost, checks the heartbeat at
        // once if no timeout is given, or schedules 1004 (persistToDisk true, the default) or 1005
        // after sessionTimeout ms.
        final String TAG2 = NPStringFog.decode("");
        final boolean DEFAULT_TIMEOUT = true;

        boolean persistToDisk = true;
        long sessionTimeout = 0l;

        if (ConfigStore.get(context, ConfigItem.flagSettingM()).booleanValue()) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
            return;
        }

        if (FlagStore.getFlag(context)) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
            return;
        }

        if (bundle != null) {
            persistToDisk = bundle.getBoolean(NPStringFog.decode(""), DEFAULT_TIMEOUT);
            sessionTimeout = bundle.getLong(NPStringFog.decode(""), 0);
            if (bundle.containsKey(NPStringFog.decode("")) || bundle.containsKey(NPStringFog.decode(""))) {
                delayMillis.set(bundle.getLong(NPStringFog.decode(""), defaultDelayMillis));
                retryCount.set(bundle.getInt(NPStringFog.decode(""), defaultRetryCount));
                Logger2.debugAll(TAG, NPStringFog.decode("") + retryCount.get());
                Logger2.debugAll(TAG, NPStringFog.decode("") + delayMillis.get());
            }
        }

        Logger2.debugAll(TAG, NPStringFog.decode("") + retryCount.get());
        Logger2.debugAll(TAG, NPStringFog.decode("") + delayMillis.get());

        // A lost link takes priority: connect is called and the method returns, so the bundle's
        // timeout is not used.
        if (isConnectionLost()) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
            connect();
            return;
        } else if (sessionTimeout <= 0) {
            checkHeartbeat(bundle);
        } else {
            // Only the 1004 path clears earlier 1004 and 1005 timers first.
            if (persistToDisk) {
                MessageScheduler.getInstance().cancel(1005);
                MessageScheduler.getInstance().cancel(1004);
            }
            MessageScheduler.getInstance().scheduleWithMode(persistToDisk ? 1004 : 1005, sessionTimeout, messageHandler);
        }
        Logger2.info(TAG, TAG2 + persistToDisk + NPStringFog.decode("") + sessionTimeout);
    }

    /**
     * 用于处理定时器bundle
     */
    public void handleAlarmBundle(Bundle bundle) {
        // Alarm tick. Unless blocked, it replaces any pending 1006 or 1007 timer. If the bundle
        // boolean is set, it reconnects at once when the link is lost, or else queues 1006 after 3
        // s; otherwise it queues 1007 after 3 s. A bundle is required on this path, since
        // getBoolean is called on it directly.
        boolean isActive = ConfigStore.get(context, ConfigItem.flagSettingM()).booleanValue();

        if (isActive) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else if (FlagStore.getFlag(context)) {
            Logger2.warn(TAG, NPStringFog.decode(""));
        } else {
            MessageScheduler.getInstance().cancel(1006);
            MessageScheduler.getInstance().cancel(1007);
            boolean isCheckHeartbeat = bundle.getBoolean(NPStringFog.decode(""), false);

            if (isCheckHeartbeat) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                if (isConnectionLost()) {
                    connect();
                } else {
                    MessageScheduler.getInstance().scheduleWithMode(1006, 3000l, messageHandler);
                }
            } else {
                Logger2.debug(TAG, NPStringFog.decode(""));
                MessageScheduler.getInstance().scheduleWithMode(1007, 3000l, messageHandler);
            }
        }
    }

    private int computeRetry() {
        // Decides the next reconnect step. It returns 0 while waiting for the network, blocked,
        // offline or after a positive lastEvent. On the first retry it connects directly and
        // returns connect's code. Later it arms timer 1011 after a backoff and returns 2, or
        // returns 0 once the counter reaches the limit.
        Logger2.debugAll(TAG, NPStringFog.decode("") + retryCounter);
        if (connecting) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (FlagStore.getFlag(context)) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (!NetworkUtils.isNetworkAvailable()) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (lastEvent > 0) {
            Logger2.debug(TAG, NPStringFog.decode("") + lastEvent);
        } else {
            String prefix = NPStringFog.decode("");
            Logger2.debug(TAG, prefix + retryCounter);
            // No delay on the first retry: connect is called directly.
            if (retryCounter == 0) {
                int result = connect();
                return result;
            }

            int netType = -1;
            try {
                // Any failure leaves -1, which selects the lower retry limit.
                netType = PackageUtils.getSdkInt(context.getApplicationContext());
            } catch (Throwable ignored) {
            }

            // Backoff is 3 s * 2^retryCounter, capped at half the heartbeat interval: counter 1
            // gives 6000 ms, 2 gives 12000 and 3 gives 24000. With getInterval() at 15 the cap is
            // 7500 ms, so counter 2 already uses 7500.
            int interval = (int) (3.0 * Math.pow(2, retryCounter) * 1000);
            int intervalSecs = getInterval();
            int max = intervalSecs * 1000 / 2;
            if (interval > max) {
                interval = max;
            }

            StringBuilder builder = new StringBuilder(prefix);
            kotlin.collections.unsigned.a_2.B(builder, retryCounter, NPStringFog.decode(""), netType,
                    NPStringFog.decode(""));
            Logger2.debug(TAG, builder.append(intervalSecs).append(NPStringFog.decode("")).append(interval).toString());
            // When both the ProtocolClient flag and wakeEnabled are on, the counter restarts at 0,
            // so retries back off from the shortest delay again. The ProtocolClient flag is
            // cleared, so this happens once until it is set again.
            if (ProtocolClient.isEnabled(context.getApplicationContext()) && wakeEnabled) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                ProtocolClient.setEnabledFlag(false);
                retryCounter = 0;
            }
            // Up to 30 retries when the value is 1, otherwise 5. Past that no timer is armed and 0
            // is returned.
            int limit = netType == 1 ? 30 : 5;
            if (retryCounter >= limit) {
                return 0;
            } else if (!MessageScheduler.getInstance().hasMessage(1011)) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                MessageScheduler.getInstance().scheduleWithMode(1011, interval, messageHandler);
                return 2;
            } else {
                Logger2.debug(TAG, NPStringFog.decode(""));
                return 2;
            }
        }
        return 0;
    }

    /**
     * 用于检查网络状态并且重试
     */
    private void scheduleRetry(int allowRetry, int retryDelay) {
        // Disconnect handling. It ends the running session, notifying the package process if one
        // was running. With no task and the M flag set, it skips reconnection. Otherwise it closes
        // the matching task, computes the next retry and reports. retryCounter is incremented
        // after scheduleNext, so scheduleNext sees the value used for this retry.
        Logger2.debugAll(TAG, NPStringFog.decode("") + retryDelay);
        boolean wasRunning = running;
        CoreBridge.setBooleanConfig2(false);
        if (running) {
            running = false;
            setSwitchNotify(false);
        }
        // With the M flag set and no task, no retry is attempted and the counter does not advance.
        if (getConnection() == null && ConfigStore.get(context, ConfigItem.flagSettingM()).booleanValue()) {
            Logger2.debug(TAG, NPStringFog.decode(""));
            scheduleNext(wasRunning, 0, retryCounter, retryDelay);
            return;
        }
        failCount = 0;
        reconnectIfNeeded(allowRetry);
        int retry = computeRetry();
        scheduleNext(wasRunning, retry, retryCounter, retryDelay);
        retryCounter++;
    }

    private void scheduleNext(boolean wakeFlag, int retryResult, int counter, int retryMode) {
        // Acts only if a session was running. With a result other than 2, counter 0 and mode 1, it
        // defers the lost-session call by queuing 2002 for 1 s, giving a quick startSession the
        // chance to cancel it. Every other combination cancels 2002 and invokes ServiceInvoker
        // with -1, -1 at once.
        String separator = NPStringFog.decode("");
        if (wakeFlag) {
            int streamCheck = 2002;
            if (!(retryResult == 2 || counter != 0 || retryMode != 1)) {
                boolean exists = MessageScheduler.getInstance().hasMessage(streamCheck);
                Logger2.debug(NPStringFog.decode(""), StringFormatter.build(NPStringFog.decode(""),
                        retryResult, counter, separator, NPStringFog.decode("")).append(!exists).toString());
                if (!exists) {
                    MessageScheduler.getInstance().scheduleWithMode(streamCheck, 1000l, messageHandler);
                }
                return;
            }
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + retryResult + separator + counter);
            MessageScheduler.getInstance().cancel(streamCheck);
            ServiceInvoker.getInstance().invoke(context, -1, -1, NPStringFog.decode(""));
            return;
        }
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + wakeFlag + NPStringFog.decode("") + retryMode + NPStringFog.decode("") + retryResult + separator + counter);
    }

    private void startSession() {
        // Marks the session running, resets heartbeat and retry counters, starts core services and
        // dispatches follow-up actions. If isAvailable fails it stops there, skipping pending
        // tags, timeout checks and the switch notification.
        Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
        ReportManager2.onConnected(context);

        boolean hadStreamCheck;
        // A queued 2002 means the previous session dropped less than a second ago. Cancelling it
        // and skipping the code-1 invoke means ServiceInvoker receives neither the -1, -1 call nor
        // the code-1 call for that drop.
        if (MessageScheduler.getInstance().hasMessage(2002)) {
            MessageScheduler.getInstance().cancel(2002);
            hadStreamCheck = true;
        } else {
            hadStreamCheck = false;
        }
        if (!running) {
            running = true;
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + hadStreamCheck);
            if (!hadStreamCheck) {
                ServiceInvoker.getInstance().invoke(context, 1, 0, NPStringFog.decode(""));
            }
        }

        resetHeartbeat();
        retryCounter = 0;
        failCount = 0;

        PushInitializer.startCoreServices(context);
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        PushInitializer.scheduleTask(context, true, 5 * 1000L);
        ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);

        Bundle personaStart = new Bundle();
        personaStart.putBoolean(NPStringFog.decode(""), true);
        ActionDispatcher.dispatch(context, NPStringFog.decode(""), personaStart);

        if (!isAvailable()) {
            return;
        }

        // Pending tag work runs through code 2000 after 2 s.
        MessageScheduler.getInstance().scheduleWithMode(2000, 2 * 1000L, messageHandler);
        PendingActionManager.getInstance().checkTimeouts(context);
        ActionScheduler.getInstance().checkAndRun(context, true);
        setSwitchNotify(true);
    }

    /**
     * 重置心跳
     */
    public void resetHeartbeat() {
        // Cancels the 10 s timer from sendHeartbeat, restarts the activity window, zeroes the miss
        // count and clears the pending flag, so onHeartbeatResult then finds nothing pending.
        MessageScheduler.getInstance().cancel(1022);
        lastActiveTime = System.currentTimeMillis();
        failCount = 0;
        heartbeatPending.set(false);
        Logger2.info(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    /**
     * 处理心跳超时
     */
    private void onHeartbeatResult() {
        // Returns at once if nothing is pending, meaning the heartbeat was answered. A task with
        // no running session is left alone. The first miss of a running session schedules a
        // recheck through 1005 in 5 s. A second miss, or a miss with no task, closes the link and
        // goes to computeRetry.
        boolean pending = heartbeatPending.get();
        Logger2.debug(TAG, NPStringFog.decode("") + pending);
        if (!pending) {
            return;
        }
        heartbeatPending.set(false);
        failCount++;
        Logger2.debugAll(TAG, NPStringFog.decode("") + failCount);
        Logger2.verbose(TAG, NPStringFog.decode(""));
        if (getConnection() != null && !running) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
            return;
        }
        if (running && failCount <= 1) {
            Logger2.debugAll(TAG, NPStringFog.decode(""));
            MessageScheduler.getInstance().scheduleWithMode(1005, 5000L, messageHandler);
            return;
        }
        closeConnection();
        computeRetry();
    }

    /**
     * 发送心跳包
     */
    private void sendHeartbeat() {
        // Marks the heartbeat pending first so checkHeartbeat will not send another. It then
        // builds a status packet with the current priority code and the default interval and sends
        // it over the current link. A live connection is required; checkHeartbeat and ActionTask
        // call this only while a session runs.
        heartbeatPending.set(true);
        MessageScheduler.getInstance().cancel(1022);
        long sequenceId = ProtocolClient.nextSequence(context);
        long uid = SdkCore.getInstallTime(context);
        int appKey = ReportSender.appKey;
        int currentConn = getPriority();
        final String CONNECTION_LOG_TAG = NPStringFog.decode("") + currentConn;
        Logger2.error(TAG, CONNECTION_LOG_TAG);
        Logger2.debug(TAG, NPStringFog.decode("") + uid + NPStringFog.decode("") + appKey + NPStringFog.decode("") + currentConn);
        byte[] statusPacket = PacketBuilder.buildStatusPacket(sequenceId, JConstants.tcpSessionId, uid, (short) 1, appKey, JConstants.DEFAULT_HEARTBEAT_INTERVAL, currentConn);
        byte[] encoded = PacketBuilder.encodePacket(context, statusPacket);
        // If encoding returns null nothing is sent, yet the 10 s timer below is still armed.
        if (encoded != null) {
            getConnection().getConnection().send(encoded);
        } else {
            Logger2.warnFormatted(TAG, NPStringFog.decode(""));
        }
        // Code 1022 fires after 10 s unless resetHeartbeat cancels it first.
        MessageScheduler.getInstance().scheduleWithMode(1022, 10000L, messageHandler);
    }

}
