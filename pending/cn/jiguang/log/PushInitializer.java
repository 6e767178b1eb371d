/*
 * Brings up the SDK's push side in one of two process roles and routes incoming actions to it.
 * initialize and initOnce each reach one cached outcome under a shared lock, stored in initCode
 * and initResult. initOnce starts and binds a separate data-share service, and that connection's
 * callback finishes setup and marks the service started. dispatchAction uses the configured
 * service name and the current process name to run an action here, hand it to an InitTask that
 * goes through initOnce, or drop it. InitTask applies flags from its bundle, handles known actions
 * locally and then forwards the action to cn.jiguang.v.d_2.
 */
package cn.jiguang.log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.action.j;
import cn.jiguang.anr.h_2;
import cn.jiguang.anr.i_2;
import cn.jiguang.android.IDataShare;
import cn.jiguang.util.d_2;
import cn.jiguang.util.f_2;
import cn.jiguang.util.l_2;
import cn.jiguang.util.r_2;
import cn.jiguang.storage.g_2;
import cn.jiguang.storage.m_2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.bridge.c_2;
import cn.jiguang.logging.e_2;
import cn.jpush.android.service.DataShare;
import cn.jpush.android.service.JCommonService;
import cn.jpush.android.service.PushReceiver;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushInitializer{

    /**
     * Outcome of initOnce: null until it has run with a non-null context. It is then true once the
     * data service was started and bound, or false when the configuration check rejected it.
     */
    public static Boolean initResult;
    /**
     * Outcome of initialize: null until decided, 0 on success, -1 after the second setup check
     * failed. If the first check fails it stays null, so the next call tries again.
     */
    public static Integer initCode;
    /**
     * Appended to the package name and passed to r_2.a when the push receiver is registered.
     */
    public static String receiverSuffix = "";
    /**
     * Read here only to build the log line in initOnce.
     */
    public static String extraInfo = "";
    /**
     * Read here only to build the log lines in initialize and initOnce.
     */
    public static String deviceInfo = "";
    public static int sdkVersionCode = 50600;
    /**
     * Set by updateDebugState when the stored debug mode is 1 and the stored deadline has not
     * passed; nothing in this class sets it back to false.
     */
    static public boolean isWithinWindow = false;

    public static String tempAction = "";
    /**
     * Set true by notifyStarted and cleared when the data-share service disconnects.
     */
    public static boolean isServiceStarted = false;
    /**
     * Captured once from f_2.c() when the class is first loaded.
     */
    public static final Date startTime = f_2.c();

    public static final String bytesToken = l_2.b(new byte[]{});
    /**
     * Actions that InitTask.a handles even when cn.jiguang.aw.b_2.a() returns false; the static
     * block below fills it once.
     */
    public static List<String> allowedActions = new ArrayList<>();

    static {
        allowedActions.add(NPStringFog.decode(""));
        allowedActions.add(NPStringFog.decode(""));
        allowedActions.add(NPStringFog.decode(""));
        allowedActions.add(NPStringFog.decode(""));
        allowedActions.add(NPStringFog.decode(""));

    }

    /**
     * Runs the in-process setup and returns 0 on success or a nonzero code; InitTask.a reports a
     * positive code under 2002. Holding lock makes concurrent callers wait for one outcome and
     * then get the cached initCode. A null context returns 1000 without caching, and a nonzero
     * result from cn.jiguang.v.a_2.e is also returned uncached. Only a failure in
     * cn.jiguang.v.a_2.f caches -1, so later calls return -1 rather than that first code.
     */
    public static int initialize(Context context) {

        synchronized (lock) {
            if (initCode != null) {
                return initCode; // 已初始化过
            }

            if (context == null) {
                cn.jiguang.w.f_2.m(NPStringFog.decode(""), NPStringFog.decode(""));
                return 1000;
            }

            // Debug and log flags are refreshed before the rest of setup, so the log calls below
            // already follow them.
            updateDebugState(context);

            // When cn.jiguang.aw.a_2.b reports true, the started state is published now instead of
            // waiting for the data-share connection.
            if (cn.jiguang.aw.a_2.b(context)) {
                notifyStarted();
            }

            cn.jiguang.w.f_2.h(NPStringFog.decode(""), NPStringFog.decode("") + deviceInfo + NPStringFog.decode("") );

            JConstants.getAppContext(context);
            // The remaining steps get the application context, so the receiver and modules are
            // tied to it rather than to the caller's context.
            Context appContext = context.getApplicationContext();
            cn.jiguang.f.b_2.a(appContext);

            int ret = cn.jiguang.v.a_2.e(appContext);
            if (ret != 0) {
                return ret;
            }

            ret = cn.jiguang.v.a_2.f(appContext);
            if (ret != 0) {
                initCode = -1;
                return ret;
            }

            c_2.a();
            registerPushReceiver(appContext);

            // initCode becomes 0 only after the receiver step; registerPushReceiver catches its
            // own failures, so a failed registration still ends here as success.
            initCode = 0;

            cn.jiguang.af.a_2.a().a(appContext);

            return initCode;
        }
    }

    // Runs once: starts the core modules of the SDK
    public static void startCoreModules(Context context) {
        // Later calls return here. The flag is set before any module starts, so a module that
        // throws still prevents a second run.
        if (initStarted) {
            return;
        }
        initStarted = true;
        cn.jiguang.aa.a_2.a(context);
        // The catch keeps a failure in cn.jiguang.dy.b_2 from stopping the module starts that
        // follow.
        if (isCoreAvailable()) {
            try {
                cn.jiguang.dy.b_2.a().a(d_2.a(), 1, "", cn.jiguang.v.l_2.b_2.a());
            } catch (Throwable e) {
                cn.jiguang.w.f_2.i(NPStringFog.decode(""), NPStringFog.decode(""));
            }
        }
        i_2.a(context);
        h_2.a().b(context);
        cn.jiguang.b.a_2.a().e(context);
        // cn.jiguang.w.b_2.b runs only when the stored boolean under g_2.az() is false.
        if (!cn.jiguang.e.l_2.a(context, g_2.az()).booleanValue()) {
            cn.jiguang.w.b_2.b(context);
        }
        cn.jiguang.aw.b_2.a(context);
        // The three am singletons start last, in this order, after the other modules have been
        // given the context.
        cn.jiguang.am.c_2.a().b();
        cn.jiguang.am.d_2.a().b();
        cn.jiguang.am.b_2.a().b();
    }


    /**
     * Public entry for a report; InitTask.a calls it for one of its actions, passing the task's
     * extras.
     */
    public static void reportData(Context context, Bundle bundle) {
        sendReportPacket(context, bundle);
    }

    /**
     * Builds and sends one report packet from the bundle. The content string is required: if it is
     * null or empty, the method logs and returns before saving or sending anything. The label
     * falls back to a fixed string when missing. The content is saved under g_2.W() and written
     * through a cn.jiguang.aj.b_2 writer created with 8192. The bytes go to j.a().a with the uid
     * from cn.jiguang.ac.c_2.c and the values 41, 1 and 10000L as given.
     */
    private static void sendReportPacket(Context context, Bundle bundle) {
        String tag = NPStringFog.decode("");
        cn.jiguang.w.f_2.c(tag, NPStringFog.decode("") + bundle);
        long uid = cn.jiguang.ac.c_2.c(context);
        // A null bundle throws at this first getString; when called from InitTask.a, that task's
        // catch logs it.
        String value = bundle.getString(NPStringFog.decode(""));
        String label = TextUtils.isEmpty(value) ? NPStringFog.decode("") : value;
        String content = bundle.getString(NPStringFog.decode(""));
        if (TextUtils.isEmpty(content)) {
            cn.jiguang.w.f_2.m(tag, NPStringFog.decode(""));
            return;
        }
        cn.jiguang.w.f_2.d(tag, NPStringFog.decode("") + content);
        cn.jiguang.e.l_2.a(context, new g_2[]{g_2.W().a(content)});
        cn.jiguang.aj.b_2 packetWriter = new cn.jiguang.aj.b_2(8192);
        packetWriter.a(content);
        byte[] body = packetWriter.b();
        j.a().a(context, uid, 41, 1, body, label, 10000L);
    }

    /**
     * Called from the data-share connection task once DataShare.init has run.
     */
    public static void onDataShareReady() {
        notifyStarted();
    }
    /**
     * Marks the service started and has cn.jiguang.d.a_2 send its current state; initialize also
     * calls this when cn.jiguang.aw.a_2.b is true.
     */
    private static void notifyStarted() {
        isServiceStarted = true;
        cn.jiguang.d.a_2.a().sendCurrentState();
    }

    /**
     * Registers a new PushReceiver through r_2.a, passing the package name plus receiverSuffix,
     * null and false as further arguments. Below API 28 one action is added to the filter; from 28
     * on, this method adds no action to it. Any Throwable is logged and not rethrown, so
     * initialize carries on.
     */
    private static void registerPushReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            PushReceiver receiver = new PushReceiver();
            if (Build.VERSION.SDK_INT < 28) {
                filter.addAction(NPStringFog.decode(""));
            }
            r_2.a(context, receiver, filter, context.getPackageName() + receiverSuffix,
                null, false);
        } catch (Throwable e) {
            cn.jiguang.a.b_2.t(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
    }

    /**
     * Routes an action by process, using the service name from cn.jiguang.v.d_2.c to decide the
     * role. When that name is empty, the action runs only in the process named after the package,
     * via dispatchToTask. When it is set, the main process hands the action to an InitTask with
     * persist false, which goes through initOnce. The process whose name matches
     * cn.jiguang.v.d_2.a runs the action via dispatchToTask, and every other process drops it.
     * Errors are logged, not thrown.
     */
    public static void dispatchAction(Context ctx, String action, Bundle bundle) {
        try {
            Context context = d_2.a(ctx);
            String serviceProcess = cn.jiguang.v.d_2.c(context);
            cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + serviceProcess);
            // Same gate as initOnce. With no service name, both c_2 checks must be false to go on,
            // while a non-empty name always goes on. Example: name empty and e() true gives false
            // || false, so the else branch logs and returns.
            if (!c_2.a().e() && !c_2.a().d() || !TextUtils.isEmpty(serviceProcess)) {
                String currentProcess = cn.jiguang.aw.a_2.a(context);
                cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + currentProcess);
                if (TextUtils.isEmpty(serviceProcess)) {
                    if (!context.getPackageName().equals(currentProcess)) {
                        return;
                    }
                } else {
                    String dataShareProcess = cn.jiguang.v.d_2.a(context);
                    cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + currentProcess + NPStringFog.decode("") + dataShareProcess);
                    // serviceProcess is always non-empty in this branch, so only the current
                    // process name decides.
                    if (!TextUtils.isEmpty(serviceProcess) && context.getPackageName().equals(currentProcess)) {
                        cn.jiguang.av.d_2.a(NPStringFog.decode(""), new InitTask(context, false, action, bundle));
                        return;
                    }
                    // A null or empty current process name also drops the action here.
                    if (TextUtils.isEmpty(currentProcess) || !currentProcess.equals(dataShareProcess)) {
                        return;
                    }
                }


            } else {
                cn.jiguang.w.f_2.n(NPStringFog.decode(""), NPStringFog.decode("") + JCommonService.class.getCanonicalName() + NPStringFog.decode(""));
                return;
            }
            dispatchToTask(context, action, bundle);
        } catch (Throwable th) {
            cn.jiguang.a.b_2.v(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Unbinds dataShareConnection and then stops the named data service. If unbindService throws,
     * as Android does for a connection that is not bound, the catch logs it and stopService is not
     * reached.
     */
    public static void unbindDataShare(Context context) {
        try {
            cn.jiguang.w.f_2.f(NPStringFog.decode(""), NPStringFog.decode(""));
            context.unbindService(dataShareConnection);
            String dataServiceName = cn.jiguang.v.d_2.c(context);
            if (TextUtils.isEmpty(dataServiceName)) {
                cn.jiguang.w.f_2.f(NPStringFog.decode(""), NPStringFog.decode(""));
                return;
            }
            // The intent names both the class and the package, so stopService targets only this
            // app's service.
            Intent intent = new Intent(NPStringFog.decode(""));
            intent.setClassName(context, dataServiceName);
            intent.setPackage(context.getPackageName());
            context.stopService(intent);
            cn.jiguang.w.f_2.f(NPStringFog.decode(""), NPStringFog.decode(""));
        } catch (Throwable th) {
            cn.jiguang.a.b_2.v(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Refreshes two debug switches from stored values; both are checked against the deadline
     * stored under g_2.aO(). Debug mode 1 with the time at or before the deadline sets
     * isWithinWindow. Past the deadline, it stores 0, calls m_2.b(context, 2) and queues e_2.a().
     * Any other mode also queues e_2.a(). A null context does nothing.
     */
    public static void updateDebugState(Context context) {
        if (context != null) {
            String tag = NPStringFog.decode("");
            String message = NPStringFog.decode("");
            cn.jiguang.w.f_2.c(tag, message);
            try {
                int debugMode = cn.jiguang.e.l_2.a(context, g_2.aM()).intValue();
                if (debugMode == 1) {
                    String message2 = NPStringFog.decode("") + System.currentTimeMillis() + NPStringFog.decode("") + cn.jiguang.e.l_2.a(context, g_2.aO());
                    cn.jiguang.w.f_2.l(tag, message2);
                    // Example: with a stored deadline of 5000 and a current time of 4000 the
                    // window is open; at 6000 the mode is reset to 0.
                    if (System.currentTimeMillis() <= cn.jiguang.e.l_2.a(context, g_2.aO()).longValue()) {
                        cn.jiguang.w.f_2.c(tag, NPStringFog.decode(""));
                        isWithinWindow = true;
                    } else {
                        cn.jiguang.e.l_2.a(context, new g_2[]{g_2.aM().a(0)});
                        m_2.b(context, 2);
                        cn.jiguang.w.f_2.c(tag, NPStringFog.decode(""));
                        // e_2.a() runs in a task queued through cn.jiguang.av.d_2, not on the
                        // calling thread.
                        cn.jiguang.av.d_2.a(NPStringFog.decode(""), new cn.jiguang.av.b_2() {
                            @Override
                            public void a() {
                                e_2.a();
                            }
                        });
                    }

                } else {
                    cn.jiguang.w.f_2.c(tag, NPStringFog.decode(""));
                    cn.jiguang.av.d_2.a(NPStringFog.decode(""), new cn.jiguang.av.b_2() {
                        @Override
                        public void a() {
                            e_2.a();
                        }
                    });
                }
                // Checked separately from the debug mode above, against the same deadline. A value
                // of 1 that has expired is reset to 0 and turns CMD_TO_PRINT_ALL_LOG off. A 1 not
                // yet expired turns it on, and any other value leaves it unchanged.
                int elapsedTimeMillis = cn.jiguang.e.l_2.a(context, g_2.aN()).intValue();
                if (elapsedTimeMillis == 1){
                    if (System.currentTimeMillis() > cn.jiguang.e.l_2.a(context, g_2.aO()).longValue()) {
                        cn.jiguang.e.l_2.a(context, new g_2[]{g_2.aN().a(0)});
                        m_2.b(context, 2);
                        JConstants.CMD_TO_PRINT_ALL_LOG = false;
                        cn.jiguang.w.f_2.c(tag, NPStringFog.decode(""));
                    } else {
                        cn.jiguang.w.f_2.c(tag, NPStringFog.decode(""));
                        JConstants.CMD_TO_PRINT_ALL_LOG = true;
                    }
                }
            } catch (Throwable th) {

            }
        }
    }

    /**
     * Queues a persisting InitTask, which handles the action in this process and then runs
     * initialize before forwarding.
     */
    public static void dispatchToTask(Context ctx, String action, Bundle bundle) {
        InitTask task = new InitTask(ctx, true, action, bundle);
        cn.jiguang.av.d_2.a(NPStringFog.decode(""), task);
    }

    /**
     * Task that carries one action through flag handling and on to cn.jiguang.v.d_2. With
     * persistFlag true, it handles the action here and calls initialize. With false, it calls
     * initOnce and forwards the action with the current runtime flags added.
     */
    public static class InitTask extends cn.jiguang.av.b_2 {

        Context context;
        String action;
        Bundle extras;
        /**
         * Chooses the branch in a(): true comes from dispatchToTask, false from the main process
         * deferring to the data service.
         */
        boolean persistFlag;

        public InitTask(Context ctx, boolean persist, String act, Bundle bundle) {
            context = ctx;
            persistFlag = persist;
            action = act;
            // The bundle is passed through cn.jiguang.aw.c_2.a before being kept; a() later reads
            // this field and may replace it.
            extras = cn.jiguang.aw.c_2.a(bundle);
            // Sets the field h inherited from cn.jiguang.av.b_2 before the task is queued.
            h = NPStringFog.decode("");
        }

        /**
         * Copies up to three settings from the bundle into shared state. Each is applied only when
         * its key is present, so a bundle without them leaves the current values. For the first
         * setting, both booleans default to true when a key is missing, and enabled goes to both
         * cn.jiguang.aw.b_2.a and cn.jiguang.f.b_2.d.
         */
        private void applyConfig(Bundle bundle) {
            if (bundle != null) {

                String tag = NPStringFog.decode("");
                if (bundle.containsKey(NPStringFog.decode(""))) {
                    boolean enabled = bundle.getBoolean(NPStringFog.decode(""), true);
                    boolean keepAlive = bundle.getBoolean(NPStringFog.decode(""), true);
                    String message = NPStringFog.decode("") + enabled + NPStringFog.decode("") + keepAlive;
                    cn.jiguang.w.f_2.c(tag, message);
                    cn.jiguang.aw.b_2.a(enabled, keepAlive);
                    cn.jiguang.f.b_2.d(enabled);
                }

                // Written into JConstants.isCallInit, which addRuntimeFlags reads back.
                String mainProcessFlag = NPStringFog.decode("");
                if (bundle.containsKey(mainProcessFlag)) {
                    boolean flag = bundle.getBoolean(mainProcessFlag);
                    String message = NPStringFog.decode("") + flag;
                    cn.jiguang.w.f_2.c(tag, message);
                    JConstants.isCallInit.set(flag);
                }


                // Written into cn.jiguang.aa.b_2.b, the same holder addRuntimeFlags reads.
                String dataShareFlag = NPStringFog.decode("");
                if (bundle.containsKey(dataShareFlag)) {
                    boolean flag = bundle.getBoolean(dataShareFlag);
                    String message = NPStringFog.decode("") + flag;
                    cn.jiguang.w.f_2.c(tag, message);
                    cn.jiguang.aa.b_2.b.set(flag);
                }
            }
        }

        /**
         * Runs the task. Settings from extras are applied first, so they already count toward the
         * gate that follows. The action proceeds only if cn.jiguang.aw.b_2.a() is true or the
         * action is in allowedActions. Any Throwable is caught and logged with the action and
         * extras.
         */
        @Override
        public void a() {

            // Starts as a fixed action name; the configuration branch may replace it and then
            // copies it into action before forwarding.
            String nextAction = NPStringFog.decode("");
            String tag = NPStringFog.decode("");
            try {
                applyConfig(extras);

                if (cn.jiguang.aw.b_2.a() || allowedActions.contains(action)) {
                    if (persistFlag) {
                        cn.jiguang.w.f_2.c(tag, NPStringFog.decode("") + action + NPStringFog.decode("") + cn.jiguang.v.f_2.a(extras) + NPStringFog.decode("") + extras);
                        cn.jiguang.am.e_2.c(context);

                        // For this action and one other, cn.jiguang.f.b_2 is refreshed with the
                        // current enabled state before any specific handler runs.
                        if (action.equals(nextAction) || action.equals(NPStringFog.decode(""))) {
                            cn.jiguang.f.b_2.d(cn.jiguang.aw.b_2.a());
                            cn.jiguang.f.b_2.b(context);
                        }

                        // Configuration branch. It reports 2001 with 1, stores TRUE under
                        // g_2.ac(), then requires a config string from extras. A missing string
                        // reports 10003, and one that differs from a non-empty stored value
                        // reports 10002; either ends the task before initialize runs. Otherwise
                        // the string becomes JConstants.APP_KEY and the action is replaced by
                        // nextAction.
                        if (action.equals(NPStringFog.decode(""))) {

                            cn.jiguang.ae.c_2.a().a(context, 2001, 1, "");
                            cn.jiguang.e.l_2.a(context, new g_2[]{g_2.ac().a(Boolean.TRUE)});
                            String extraConfig = extras.getString(NPStringFog.decode(""));
                            if (TextUtils.isEmpty(extraConfig)) {
                                cn.jiguang.ae.c_2.a().a(context, 0, 10003, cn.jiguang.aj.d_2.a(10003));
                                return;
                            }
                            String knownConfig = cn.jiguang.v.a_2.b(context);

                            // An empty stored value accepts any new one, and a matching one passes
                            // too. Example: stored X and new Y reports 10002; stored empty and new
                            // Y goes on.
                            if (!TextUtils.isEmpty(knownConfig) && !knownConfig.equals(extraConfig)) {
                                cn.jiguang.ae.c_2.a().a(context, 0, 10002, cn.jiguang.aj.d_2.a(10002));
                                return;
                            }

                            cn.jiguang.aw.a_2.f(context);
                            JConstants.APP_KEY = extraConfig;

                            cn.jiguang.f.b_2.d(cn.jiguang.aw.b_2.a());
                            cn.jiguang.f.b_2.b(context);

                            // When cn.jiguang.ae.d_2.a returns false, a non-empty registration
                            // from cn.jiguang.d.a_2.b is reported under 2001 with 0, and
                            // nextAction keeps its first value. When it returns true, nextAction
                            // is replaced.
                            boolean privacyAccepted = cn.jiguang.ae.d_2.a(context);
                            if (!privacyAccepted) {
                                String registration = cn.jiguang.d.a_2.b(context);
                                if (!TextUtils.isEmpty(registration)) {
                                    cn.jiguang.ae.c_2.a().a(context, 2001, 0, registration);
                                }
                            } else {
                                nextAction = NPStringFog.decode("");
                            }
                            // From here on, the forwarded action is nextAction, not the action
                            // received.
                            action = nextAction;

                        } else if (action.equals(NPStringFog.decode(""))) {
                            cn.jiguang.ae.c_2.a().a(context, 2000, 0, NPStringFog.decode(""));
                        } else if (action.equals(NPStringFog.decode(""))) {
                            cn.jiguang.v.h_2.a(context);
                        } else if (TextUtils.equals(action, NPStringFog.decode(""))) {
                            // This handler and the next two act only when extras is present;
                            // getBoolean gives false for a missing key.
                            if (extras != null) {
                                boolean wakeConfig = extras.getBoolean(NPStringFog.decode(""));
                                cn.jiguang.aw.b_2.d(context, wakeConfig);
                            }
                        } else if (TextUtils.equals(action, NPStringFog.decode(""))) {
                            if (extras != null) {
                                boolean triggerEvent = extras.getBoolean(NPStringFog.decode(""));
                                cn.jiguang.aw.b_2.f(context, triggerEvent);
                            }
                        } else if (TextUtils.equals(action, NPStringFog.decode(""))) {
                            if (extras != null) {
                                boolean keepAlive = extras.getBoolean(NPStringFog.decode(""));
                                cn.jiguang.aw.b_2.e(context, keepAlive);
                            }
                        } else if (action.equals(NPStringFog.decode(""))) {
                            cn.jiguang.f.b_2.a(extras);

                        } else if (action.equals(NPStringFog.decode(""))) {
                            cn.jiguang.i.a_2.a(context, NPStringFog.decode(""), extras);

                        } else if (action.equals(NPStringFog.decode(""))) {
                            reportData(context, extras);

                        } else if (TextUtils.equals(action, NPStringFog.decode(""))) {
                            if (extras != null) {
                                cn.jiguang.w.a_2.a(context, extras);
                            }
                        }

                        // initialize runs after the action-specific handler, so its cached result
                        // decides forwarding. 0 forwards the action and extras to
                        // cn.jiguang.v.d_2.a().b. A positive code is reported under 2002 with the
                        // text from cn.jiguang.aj.d_2.a. A negative code, such as the cached -1,
                        // neither forwards nor reports.
                        int code = initialize(context);
                        if (code == 0) {
                            cn.jiguang.v.d_2.a().b(context, action, extras);
                        } else if (code > 0) {
                            cn.jiguang.ae.c_2.a().a(context, 2002, code, cn.jiguang.aj.d_2.a(code));
                        }

                        return;

                    } else {
                        // initOnce returns its cached result after the first decision, so each
                        // later action goes straight to forwarding; a false result drops the
                        // action.
                        if (initOnce(context, extras)) {
                            // The runtime flags are added before cn.jiguang.v.f_2.c_2 transforms
                            // the bundle, so the forwarded extras carry this process's current
                            // state.
                            extras = addRuntimeFlags(extras);
                            extras = cn.jiguang.v.f_2.c_2.a(context).a(extras);
                            cn.jiguang.w.f_2.c(tag, NPStringFog.decode("") + action + NPStringFog.decode("") +  cn.jiguang.v.f_2.a(extras) + NPStringFog.decode("") + extras);
                            cn.jiguang.v.d_2.a().a(context, action, extras);
                        }
                    }

                } else {
                    cn.jiguang.w.f_2.l(tag, NPStringFog.decode(""));
                }

            } catch (Throwable th) {
                cn.jiguang.w.f_2.l(tag, NPStringFog.decode("") + action + NPStringFog.decode("") + extras);
                cn.jiguang.w.f_2.l(tag, NPStringFog.decode("") + th.getMessage());
            }
        }

        /**
         * Writes four current booleans into the bundle and returns it, creating a new bundle when
         * given null. The last two come from JConstants.isCallInit and cn.jiguang.aa.b_2.b, the
         * same holders applyConfig sets.
         */
        private Bundle addRuntimeFlags(Bundle bundle) {
            if (bundle == null) {
                bundle = new Bundle();
            }

            boolean enabled = cn.jiguang.aw.b_2.a();
            bundle.putBoolean(NPStringFog.decode(""), enabled);

            boolean keepAlive = cn.jiguang.aw.b_2.b();
            bundle.putBoolean(NPStringFog.decode(""), keepAlive);

            boolean callInit = JConstants.isCallInit.get();
            bundle.putBoolean(NPStringFog.decode(""), callInit);

            boolean dataShare = cn.jiguang.aa.b_2.b.get();
            bundle.putBoolean(NPStringFog.decode(""), dataShare);

            String debugInfo = NPStringFog.decode("") + cn.jiguang.aw.b_2.b() + NPStringFog.decode("") +
                    cn.jiguang.aw.b_2.a() + NPStringFog.decode("") +
                    JConstants.isCallInit.get() + NPStringFog.decode("") + cn.jiguang.aa.b_2.b.get();
            cn.jiguang.w.f_2.c(NPStringFog.decode(""), debugInfo);

            return bundle;
        }

    }

    /**
     * Starts the service whose class name cn.jiguang.v.d_2.c returns, adding the bundle's extras
     * if any. An empty name logs and returns. A class that cannot be loaded or a refused start is
     * swallowed, so initOnce cannot tell whether the start happened.
     */
    private static void startDataService(Context context, Bundle bundle) {

        String dataServiceName = cn.jiguang.v.d_2.c(context);
        if (TextUtils.isEmpty(dataServiceName)) {
            cn.jiguang.w.f_2.f(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        try {
            // Class.forName resolves the name at run time, and the intent is built on the
            // application context.
            Intent intent = new Intent(context.getApplicationContext(), Class.forName(dataServiceName));
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startService(intent);
            cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode(""));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Guards initialize and initOnce; both check and set their cached result while holding it.
     */
    private static final Object lock = new Object();
    /**
     * Set by startCoreModules on its first call.
     */
    private static boolean initStarted  = false;

    /**
     * True when either setup path has succeeded; && binds tighter than ||. Example: initResult
     * null and initCode 0 gives true; initResult false and initCode -1 gives false.
     */
    public static boolean isInitialized() {
        return initResult != null && initResult || initCode != null && initCode == 0;
    }

    /**
     * Sets up the data-service role once and returns whether it is usable. The first call with a
     * non-null context decides the answer and caches it in initResult; later calls return it at
     * once. A null context returns false without caching. With no service name and either c_2
     * check true, false is cached and a message naming JCommonService is logged.
     */
    public static boolean initOnce(Context context, Bundle bundle) {

        synchronized (lock) {
            if (initResult != null) {
                return initResult; // 已初始化过
            }
            Log.d(NPStringFog.decode(""), NPStringFog.decode("")
            );

            if (context == null) {
                cn.jiguang.w.f_2.m(NPStringFog.decode(""), NPStringFog.decode(""));
                return false;
            }

            updateDebugState(context);

            JConstants.getAppContext(context);
            cn.jiguang.w.f_2.h(NPStringFog.decode(""), NPStringFog.decode("") + deviceInfo + NPStringFog.decode("") + extraInfo);
            // From here on, context is the application context, so the start and bind below are
            // tied to it.
            context = context.getApplicationContext();
            cn.jiguang.f.b_2.a(context);

            c_2.a();
            String dataServiceName = cn.jiguang.v.d_2.c(context);
            if (!c_2.a().e() && !c_2.a().d() || !TextUtils.isEmpty(dataServiceName)) {
                try {
                    // A failure here is ignored so the data service is still started.
                    cn.jiguang.b.a_2.a().b();
                } catch (Throwable throwable) {
                }

                i_2.a(context);
                // The service is started before it is bound, so under Android's rules it keeps
                // running after an unbind until unbindDataShare stops it.
                startDataService(context, bundle);
                bindDataService(context, bundle);
                // Set true once start and bind were attempted; both helpers swallow their
                // failures, so this does not show that the bind succeeded.
                initResult = true;
            } else {
                initResult = false;
                cn.jiguang.w.f_2.n(NPStringFog.decode(""),
                        NPStringFog.decode("") + JCommonService.class.getCanonicalName() + NPStringFog.decode(""));

                return false;
            }
        }

        return initResult;
    }

    /**
     * Binds dataShareConnection to the named data service with BIND_AUTO_CREATE, so the system
     * creates the service if it is not running. DataShare.isBinding() prevents a second bind, and
     * DataShare.setBinding() is called only when bindService returns true. A SecurityException and
     * any other Throwable are logged separately and not rethrown.
     */
    private static void bindDataService(Context context, Bundle bundle) {

        String dataServiceName = cn.jiguang.v.d_2.c(context);
        if (TextUtils.isEmpty(dataServiceName)) {
            cn.jiguang.w.f_2.f(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }

        if (DataShare.isBinding()) {
            cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode(""));
            return;
        }
        try {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(context, Class.forName(dataServiceName));
            if (context.bindService(intent, dataShareConnection, Context.BIND_AUTO_CREATE)) {
                cn.jiguang.w.f_2.a(NPStringFog.decode(""), NPStringFog.decode(""));
                DataShare.setBinding();
            } else {
                cn.jiguang.w.f_2.a(NPStringFog.decode(""), NPStringFog.decode(""));
            }

        } catch (SecurityException e) {
            cn.jiguang.w.f_2.j(NPStringFog.decode(""), NPStringFog.decode(""));
        } catch (Throwable th) {
            cn.jiguang.w.f_2.j(NPStringFog.decode(""),  NPStringFog.decode("") + th);
        }
    }

    /**
     * One shared connection, used by bindDataService to bind and by unbindDataShare to unbind;
     * Android requires the same instance for both calls.
     */
    static private ServiceConnection dataShareConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            cn.jiguang.w.f_2.c(NPStringFog.decode(""),  NPStringFog.decode("") + componentName);
            try {
                // The setup runs in a task, named after the component, that is handed to
                // cn.jiguang.aa.b_2.d instead of running inside the connection callback itself.
                cn.jiguang.aa.b_2.d(new cn.jiguang.av.b_2(NPStringFog.decode("") + componentName) {
                    @Override
                    public void a() {
                        try {
                            cn.jiguang.w.f_2.f(NPStringFog.decode(""), NPStringFog.decode(""));
                            // The binder is wrapped as an IDataShare proxy and given to DataShare
                            // with a value from cn.jiguang.v.d_2.a; only after that succeeds is
                            // the service marked started.
                            DataShare.init(IDataShare.Stub.asInterface(iBinder), cn.jiguang.v.d_2.a(d_2.a(null)));
                            PushInitializer.onDataShareReady();
                        } catch (Throwable th) {
                            cn.jiguang.a.b_2.t(NPStringFog.decode(""), NPStringFog.decode(""), th);
                        }
                    }
                });
            } catch (Throwable th) {
                cn.jiguang.a.b_2.t(NPStringFog.decode(""), NPStringFog.decode(""), th);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            cn.jiguang.w.f_2.c(NPStringFog.decode(""),  NPStringFog.decode("") + componentName);
            // The flag stays false until notifyStarted runs again.
            isServiceStarted = false;
        }
    };

    public static boolean isCoreAvailable() {
        try {
            int flag = cn.jiguang.dy.b_2.b;
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Passes zeros and jobAllowed false, so only the enable flag and minInterval go into the
     * bundle.
     */
    public static void scheduleTask(Context context, boolean enable, long minInterval) {
        scheduleWithParams(context, enable, minInterval, 0L, 0, false);
    }


    /**
     * Packs scheduling options into a bundle and sends them through dispatchAction under a fixed
     * action. When jobAllowed is true, both job values are clamped first. jobPending outside 3000
     * to cn.jiguang.ae.h_2.d becomes h_2.d, and jobRunsPerNight outside 1 to h_2.c becomes h_2.c.
     * Failures are logged, not thrown.
     */
    public static void scheduleWithParams(Context ctx, boolean enable, long minInterval, long jobPending, int jobRunsPerNight, boolean jobAllowed) {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(NPStringFog.decode(""), enable);
            bundle.putLong(NPStringFog.decode(""), minInterval);
            if (jobAllowed) {
                long runsPerNight = cn.jiguang.ae.h_2.d;
                // Example: a jobPending of 1000 is below 3000, so it is logged and replaced by
                // h_2.d; a value inside the range is kept.
                if (jobPending > runsPerNight || jobPending < 3000) {
                    cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + jobPending + NPStringFog.decode("") + cn.jiguang.ae.h_2.d);
                    jobPending = cn.jiguang.ae.h_2.d;
                }
                int runsPerNightLimit = cn.jiguang.ae.h_2.c;
                // Example: a jobRunsPerNight of 0 is below 1, so h_2.c is used instead.
                if (jobRunsPerNight > runsPerNightLimit || jobRunsPerNight < 1) {
                    cn.jiguang.w.f_2.c(NPStringFog.decode(""), NPStringFog.decode("") + jobRunsPerNight + NPStringFog.decode("") + cn.jiguang.ae.h_2.c);
                    jobRunsPerNight = cn.jiguang.ae.h_2.c;
                }
                bundle.putInt(NPStringFog.decode(""), jobRunsPerNight);
                bundle.putLong(NPStringFog.decode(""), jobPending);
            }
            cn.jiguang.w.f_2.d(NPStringFog.decode(""), NPStringFog.decode("") + bundle);
            // The bundle is routed by process like any other action, so in a process that
            // dispatchAction drops, these settings are not applied.
            dispatchAction(ctx, NPStringFog.decode(""), bundle);
        } catch (Throwable th) {
            cn.jiguang.w.f_2.j(NPStringFog.decode(""), NPStringFog.decode("") + th);
        }
    }
}
