/*
 * Runs a one-tap login request from entry to result. loginAuth checks the environment and the
 * shared state flags, builds a LoginSession with its StepReport, schedules a timeout message and
 * runs the operator request on a work executor whose wait is bounded by that timeout.
 * requestLoginToken loads the policy through AuthManager, and routeRequest hands the session to
 * the operator SDK that matches the device's operator info. Results come back as messages to
 * MessageHandler on a looper thread, which sets the session's code and message, and may retry
 * once. It then finishes the session and forwards a what=11 message to callbackHandler.
 */
package cn.jiguang.verifysdk.login;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.internal.JConstants;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.callback.ListenerAdapter;
import cn.jiguang.verifysdk.cache.AuthManager;
import cn.jiguang.verifysdk.cache.LoginSession;
import cn.jiguang.verifysdk.cache.PolicyConfig;
import cn.jiguang.verifysdk.cache.PrefStore;
import cn.jiguang.verifysdk.cache.StepReport;
import cn.jiguang.verifysdk.impl.FeatureSwitch;
import cn.jiguang.verifysdk.operator.BaseOperator;
import cn.jiguang.verifysdk.operator.ComponentCallbacks;
import cn.jiguang.verifysdk.operator.AuthPageDelegate;
import cn.jiguang.verifysdk.operator.OperatorAuth;
import cn.jiguang.verifysdk.operator.OperatorFactory;
import cn.jiguang.verifysdk.operator.OperatorLoginBase;
import cn.jiguang.verifysdk.operator.TelecomAuth;
import cn.jiguang.verifysdk.operator.UiConfigStore;
import cn.jiguang.verifysdk.operator.LifecycleTracker;
import cn.jiguang.verifysdk.operator.common.OperatorBase;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.AesEncryptor;
import cn.jiguang.verifysdk.util.HashUtil;
import cn.jiguang.verifysdk.util.OperatorInfo;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Singleton built on FeatureSwitch, whose inherited state (context, authPageOpen, loginLocked,
 * loginRunning, enabled, the executors, workerThread and callbackHandler) is read and changed
 * here.
 */
public class VerifyManager extends FeatureSwitch {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VerifyManager instance;
    /**
     * True while lifecycle callbacks still need registering; registerCallbacks clears it after it
     * succeeds and sets it back on any throwable, so a later call tries again.
     */
    private static boolean callbacksRegistered = true;

    LifecycleTracker lifecycleTracker;
    /**
     * Created lazily by obtainHandler and replaced whenever the worker thread has died.
     */
    private Handler handler;
    private UiConfigStore uiConfigStore = new UiConfigStore();

    /**
     * Receives result codes posted for a session, with message.what as the code and message.obj as
     * the LoginSession. It turns each one into a single what=11 message for callbackHandler.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            String channelKey = NPStringFog.decode("");
            String payloadPrefix = NPStringFog.decode("");
            String whatMessage = NPStringFog.decode("") + message.what;
            String tag = NPStringFog.decode("");
            VerifyLog.verbose(tag, whatMessage);
            LoginSession session = (LoginSession) message.obj;
            // session.finish() below marks the session finished, so a late message is logged and
            // dropped and the listener is reached only once. An example is the 2005 timeout
            // arriving after a real result.
            if (session.finished) {
                VerifyLog.verbose(tag, NPStringFog.decode("") + message.what);
                return;
            }
            // The raw code is recorded first; the branches below may overwrite it with 2014, 2010
            // or 2006.
            session.report.resultCode = message.what;
            // These two flags pick arg1 at the end: readValued forces 2014, a false canLogin
            // forces 2010, and otherwise the original what is passed on.
            boolean canLogin = true;
            boolean readValued = false;
            String retryMessage = NPStringFog.decode("");
            switch (message.what) {
                // Success: the session data is packed into JSON and encrypted into a token that
                // replaces the result message.
                case 2000:
                    PrefStore.getInstance().writeFlag(VerifyManager.this.context, true);
                    String appKey = JCoreInterface.getAppKey();
                    long uid = JCoreInterface.getUid();
                    String token = "";
                    // With no app key no token can be built, so token stays empty and the 2014
                    // path below is taken.
                    if (!TextUtils.isEmpty(appKey)) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put(NPStringFog.decode(""), uid);
                            json.put(NPStringFog.decode(""), 6);
                            json.put(NPStringFog.decode(""), session.sessionTag);
                            json.put(NPStringFog.decode(""), session.resultMessage);
                            json.put(NPStringFog.decode(""), session.report.sourceName);
                            json.put(NPStringFog.decode(""), NPStringFog.decode(""));
                            json.put(NPStringFog.decode(""), NPStringFog.decode(""));
                            json.put(NPStringFog.decode(""), NPStringFog.decode(""));
                            json.put(NPStringFog.decode(""), PrefStore.getInstance().readPrimary(VerifyManager.this.context));
                            json.put(NPStringFog.decode(""), JConstants.SDK_VERSION);
                            json.put(channelKey, NPStringFog.decode(""));
                            // The value under channelKey depends on the session's operator
                            if (NPStringFog.decode("").equals(session.operator)) {
                                String networkType = VerifyManager.this.getNetworkType(VerifyManager.this.context);
                                json.put(channelKey, NPStringFog.decode("").equals(networkType) ? NPStringFog.decode("")
                                        : NPStringFog.decode(""));
                            } else if (NPStringFog.decode("").equals(session.operator)) {
                                json.put(channelKey, NPStringFog.decode(""));
                            } else if (NPStringFog.decode("").equals(session.operator)) {
                                json.put(channelKey, NPStringFog.decode(""));
                            }
                            VerifyLog.verbose(tag, payloadPrefix + json);
                            // The AES key is chars 8 to 23 of the hex digest of the app key, 16
                            // chars in all. For a 32-char digest that is its middle half.
                            String key = HashUtil.digestCharsHex(appKey).substring(8, 24);
                            token = AesEncryptor.encrypt(json.toString(), key);
                        } catch (Throwable th) {
                            VerifyLog.verbose(tag, NPStringFog.decode("") + th.getMessage());
                            token = "";
                        }
                    } else {
                        VerifyLog.verbose(tag, NPStringFog.decode("") + appKey + NPStringFog.decode("") + uid);
                    }
                    // An empty token turns success into 2014: the report code is changed, and
                    // readValued makes arg1 2014. session.resultMessage keeps its earlier value.
                    if (TextUtils.isEmpty(token)) {
                        StepReport report = session.report;
                        report.resultCode = 2014;
                        report.errorCode = NPStringFog.decode("");
                        readValued = true;
                    } else {
                        session.resultMessage = token;
                    }
                    break;
                case 2001:
                    // When isFeatureDisabled is true, the result is reported as 2010 through
                    // canLogin=false.
                    if (SystemInfoUtils.isFeatureDisabled(session.context)) {
                        session.report.resultCode = 2010;
                        session.resultMessage = NPStringFog.decode("");
                        canLogin = false;
                    } else {
                        session.resultMessage = NPStringFog.decode("");
                        // Retry the login request with a fresh report
                        if (!session.retried && session.report.isLastStepOk()) {
                            session.report.resultCode = 2006;
                            session.resultMessage = retryMessage;
                            session.resetForRetry();
                            session.report = new StepReport(session.type, session.startTime, session.timeout, session.extra);
                            VerifyManager.requestLoginTokenStatic(VerifyManager.this, false, session);
                            return;
                        }
                    }
                    break;
                case 2005:
                    session.resultMessage = NPStringFog.decode("");
                    break;
                case 2006:
                    session.resultMessage = retryMessage;
                    break;
                // 2017 also starts a background AuthManager.requestToken with no callback; the
                // session result is still delivered as usual.
                case 2017:
                    session.resultMessage = NPStringFog.decode("");
                    VerifyManager.this.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            AuthManager.getInstance().requestToken(VerifyManager.this.context, null);
                        }
                    });
                    break;
                case 6006:
                    session.resultMessage = NPStringFog.decode("");
                    break;
            }
            // Drops this session's pending 2005 timeout so it is not handled after the result.
            removeMessages(2005, session);
            session.finish();
            // The result goes through the singleton's callbackHandler rather than this handler,
            // under what=11 with the chosen code in arg1.
            Message message2 = VerifyManager.getInstance().callbackHandler.obtainMessage();
            message2.what = 11;
            message2.obj = session;
            if (readValued) {
                message2.arg1 = 2014;
            } else if (canLogin) {
                message2.arg1 = message.what;
            } else {
                message2.arg1 = 2010;
            }
            VerifyManager.getInstance().callbackHandler.sendMessage(message2);
        }
    }

    /**
     * Wraps the login request so it can run inside a FutureTask whose get is time-bounded. It
     * always returns true: the outcome travels through session messages, not through the future's
     * value.
     */
    public class AuthCallable implements Callable<Boolean> {
        private LoginSession verifyRequest;

        public AuthCallable(LoginSession loginSession) {
            this.verifyRequest = loginSession;
        }

        @Override
        public Boolean call() {
            // Passes auto=true on the first attempt; the retry path in MessageHandler passes
            // false.
            VerifyManager.requestLoginTokenStatic(VerifyManager.this, true, this.verifyRequest);
            return true;
        }
    }

    /**
     * Building the singleton turns off OperatorBase's static enabled switch.
     */
    private VerifyManager() {
        OperatorBase.enabled = false;
    }

    public static VerifyManager getInstance() {
        if (instance == null) {
            synchronized (VerifyManager.class) {
                if (instance == null) {
                    instance = new VerifyManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void loginAuth(Context context, int timeout, ListenerAdapter listener) {
        String codePrefix = NPStringFog.decode("");
        try {
            // The resolved value in milliseconds is used both for the 2005 timeout message and for
            // the bounded wait on the task.
            int timeoutMillis = resolveTimeout(timeout);
            Handler handler = obtainHandler();
            long delay = timeoutMillis;
            LoginSession session = new LoginSession(context, handler, LoginSession.RequestType.LOGIN,
                    System.currentTimeMillis() / 1000L, delay);
            session.report = new StepReport(session.type, session.startTime, session.timeout, session.extra);
            session.report.start();
            // When the preconditions fail, this returns with nothing further done here.
            if (!checkPreconditions(context, listener, session.report)) {
                return;
            }
            prepare(context);
            Message message = new Message();
            // The Message is filled in by the check with a detail code in what. That code is kept
            // on the session and appended to the error text.
            int envCode = checkLoginEnvironment(context, false, message, false);
            session.detailCode = message.what;
            if (envCode != 0) {
                int resultCode;
                // Codes 201601 to 201608 are reported as 2016
                if (envCode != 201601 && envCode != 201602 && envCode != 201603 && envCode != 201604
                        && envCode != 201605 && envCode != 201606 && envCode != 201607 && envCode != 201608) {
                    resultCode = envCode;
                } else {
                    resultCode = 2016;
                }
                String errorMessage = codePrefix + envCode + NPStringFog.decode("") + message.what;
                StepReport report = session.report;
                if (context != null && report != null) {
                    report.resultCode = resultCode;
                    report.errorCode = errorMessage;
                    report.stop();
                    report.reportIfAllowed(context);
                }
                if (listener != null) {
                    listener.onFailure(resultCode, errorMessage);
                }
                return;
            }
            // The guards run in order: an open auth page gives 6004, a locked login gives 7002,
            // and a login already running gives 2008. None of them changes loginRunning.
            if (authPageOpen.get()) {
                session.report.resultCode = 6004;
                String errorMessage = NPStringFog.decode("");
                session.report.errorCode = errorMessage;
                listener.onFailure(6004, errorMessage);
                session.report.reportIfAllowed(context);
                return;
            }
            if (loginLocked.get()) {
                session.report.resultCode = 7002;
                String errorMessage = NPStringFog.decode("");
                session.report.errorCode = errorMessage;
                listener.onFailure(7002, errorMessage);
                session.report.reportIfAllowed(context);
                return;
            }
            // Marks a login as running. The wrapped listener clears the flag when the result
            // arrives, and the outer catch clears it on an unexpected error.
            if (!loginRunning) {
                this.lastAction = NPStringFog.decode("");
                loginRunning = true;
                session.setListener(new VerifyListener() {
                    @Override
                    public void onResult(int code, String content, String operator, JSONObject operatorReturn) {
                        VerifyManager.this.loginRunning = false;
                        listener.onResult(code, content, operator, operatorReturn);
                    }
                });
                // Posts the 2005 message after the delay; if it is handled before a real result,
                // MessageHandler finishes the session with 2005.
                session.scheduleTimeout(2005, delay);
                // Run the login on the work executor and wait for it at most timeoutMillis
                this.timeoutExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        FutureTask<Boolean> task = new FutureTask<>(new AuthCallable(session));
                        try {
                            VerifyManager.this.workExecutor.execute(task);
                            task.get(timeoutMillis, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException e) {
                            task.cancel(true);
                        } catch (Throwable e) {
                            session.sendResult(2001);
                        }
                    }
                });
                return;
            }
            session.report.resultCode = 2008;
            String errorMessage = NPStringFog.decode("");
            session.report.errorCode = errorMessage;
            listener.onFailure(2008, errorMessage);
            session.report.reportIfAllowed(context);
        } catch (Throwable th) {
            // Any unexpected error frees the running flag and reports 2012 with the exception
            // text.
            loginRunning = false;
            VerifyLog.error(NPStringFog.decode(""), NPStringFog.decode("") + th);
            listener.onFailure(2012, th.toString());
        }
    }

    /**
     * Builds a new handler when there is none or the worker thread is missing or dead, and starts
     * a new LooperThread first if needed. If getLooper returns null, the main looper is used so
     * results are still handled.
     */
    private Handler obtainHandler() {
        if (handler == null || workerThread == null || !workerThread.isAlive()) {
            Thread thread = workerThread;
            if (thread == null || !thread.isAlive()) {
                workerThread = new LooperThread(NPStringFog.decode(""));
                workerThread.start();
            }
            Looper looper = workerThread.getLooper();

            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            handler = new MessageHandler(looper);
        }
        return handler;
    }

    /**
     * Static bridge used by AuthCallable and by the retry path in MessageHandler.
     */
    public static void requestLoginTokenStatic(VerifyManager manager, boolean flag, LoginSession loginSession) {
        manager.requestLoginToken(flag, loginSession);
    }

    /**
     * Loads the policy through AuthManager.applyResult and stops when it returns false. A disabled
     * operator gives 4031; otherwise the first entry of the operator info picks the route.
     */
    private void requestLoginToken(boolean auto, LoginSession session) {
        prepare(context);
        AuthManager authManager = AuthManager.getInstance();
        String configKey = NPStringFog.decode("");
        if (!authManager.applyResult(auto, configKey, session)) {
            return;
        }

        if (!session.config.isOperatorEnabled(configKey)) {
            session.resultMessage = NPStringFog.decode("");
            session.sendResult(4031);
            return;
        }

        String operator = OperatorInfo.getOperatorInfo(session.context)[0];
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + operator);
        routeRequest(session.config, operator, session);
    }

    /**
     * Compares the operator with three names, and the second branch also accepts a fourth. A
     * matching SDK instance gets the session, its operator info and its keys. A missing instance
     * gives 2018 with the operator appended to the message, and an unmatched operator gives 2001.
     */
    private void routeRequest(PolicyConfig config, String operator, LoginSession session) {
        String firstOperator = NPStringFog.decode("");
        boolean isFirst = firstOperator.equals(operator);
        String tag = NPStringFog.decode("");
        String missingMessage;
        if (isFirst) {
            TelecomAuth telecomAuth = TelecomAuth.getInstance(context);
            if (telecomAuth != null) {
                session.setOperatorInfo(firstOperator, config.keys.primaryAppId);
                Context sessionContext = session.context;
                PolicyConfig.OperatorKeys keys = config.keys;
                telecomAuth.loginAuth(sessionContext, keys.primaryAppId, keys.primaryAppSecret, session);
                return;
            }
            missingMessage = NPStringFog.decode("");
        } else {
            String secondOperator = NPStringFog.decode("");
            if (!secondOperator.equals(operator) && !NPStringFog.decode("").equals(operator)) {
                String thirdOperator = NPStringFog.decode("");
                if (!thirdOperator.equals(operator)) {
                    session.sendResult(2001);
                    return;
                }
                OperatorLoginBase loginBase = OperatorLoginBase.getInstance(context);
                if (loginBase != null) {
                    // keyInfo may be null: operator info is then not set, but loginAuth is still
                    // called with it.
                    PolicyConfig.KeyInfo keyInfo = config.keys.getKeyInfo(true);
                    if (keyInfo != null) {
                        session.setOperatorInfo(thirdOperator, keyInfo.appId);
                    }
                    loginBase.loginAuth(keyInfo, session);
                    return;
                }
                missingMessage = NPStringFog.decode("");
            } else {
                BaseOperator baseOperator = BaseOperator.getInstance(context);
                if (baseOperator != null) {
                    session.setOperatorInfo(secondOperator, config.keys.secondaryAppId);
                    PolicyConfig.OperatorKeys keys = config.keys;
                    baseOperator.loginAuth(keys.secondaryAppId, keys.secondaryAppSecret, session);
                    return;
                }
                missingMessage = NPStringFog.decode("");
            }
        }
        VerifyLog.debug(tag, missingMessage);
        session.resultMessage = NPStringFog.decode("") + operator;
        session.sendResult(2018);
    }

    @Override
    public void registerCallbacks(Context context) {
        String tag = NPStringFog.decode("");
        String messagePrefix = NPStringFog.decode("");
        try {
            if (callbacksRegistered && (context instanceof Application)) {
                String readSystemFile = SystemInfoUtils.readSystemFile();
                String packageName = context.getPackageName();
                int configOrientation = context.getResources().getConfiguration().orientation;
                lifecycleTracker = new LifecycleTracker(configOrientation);
                ComponentCallbacks lifecycleCallbacks = new ComponentCallbacks(configOrientation);
                lifecycleCallbacks.setLifecycleTracker(lifecycleTracker);
                ((Application) context).registerActivityLifecycleCallbacks(lifecycleTracker);
                context.registerComponentCallbacks(lifecycleCallbacks);
                callbacksRegistered = false;
                VerifyLog.verbose(tag, messagePrefix + packageName + NPStringFog.decode("") + readSystemFile);
            }
        } catch (Throwable th) {
            VerifyLog.warn(tag, NPStringFog.decode("") + th);
            callbacksRegistered = true;
        }
    }

    @Override
    public boolean isActive() {
        // Reads the static flag kept by LifecycleTracker.
        return LifecycleTracker.active.get();
    }

    public JVerifyUIConfig getUiConfig(int i) {
        return uiConfigStore.getUiConfig(i);
    }

    @Override
    public void setTimeout(long timeout) {
        uiConfigStore.setTimeout(timeout);
    }

    public void setUiConfig(JVerifyUIConfig uiConfig) {
        // Stores a single config, with null passed as the second.
        uiConfigStore.setUiConfig(uiConfig, null);
    }

    @Override
    public void setDebugMode(boolean flag) {
        AuthPageDelegate.setDebugMode(flag);
    }

    @Override
    public void setAuthPageListener(AuthPageEventListener authPageEventListener) {
        AuthPageDelegate.setAuthPageEventListener(authPageEventListener);
    }

    public void setUiConfig(JVerifyUIConfig uiConfig, JVerifyUIConfig uiConfig2) {
        uiConfigStore.setUiConfig(uiConfig, uiConfig2);
    }

    @Override
    public void requestToken(final boolean z, final RequestCallback<String> callback) {
        // Only when enabled: each of the four named operators obtained from the factory is asked
        // for a token, and missing ones are skipped. The callback may therefore be called once per
        // operator present.
        if (enabled.get()) {
            String[] names = new String[4];
            String thirdName = NPStringFog.decode("");
            String fourthName = NPStringFog.decode("");
            names[0] = NPStringFog.decode("");
            names[1] = NPStringFog.decode("");
            names[2] = thirdName;
            names[3] = fourthName;
            for (String name : names) {
                OperatorAuth authenticator = OperatorFactory.getOperator(context, name);
                if (authenticator != null) {
                    authenticator.requestToken(z, callback);
                }
            }
        }
    }

    @Override
    public boolean checkEnvironment(ListenerAdapter listener, StepReport report) {
        boolean telecomReady = TelecomAuth.isSdkPresent(this.context);
        String errorCode = NPStringFog.decode("");
        int resultCode = 2002;
        boolean pass;

        if (!telecomReady) {
            DebugReporter.report(2004, NPStringFog.decode(""), new Object[0]);
            pass = false;
        } else if (!OperatorLoginBase.isSdkPresent(this.context)) {
            DebugReporter.report(2005, NPStringFog.decode(""), new Object[0]);
            pass = false;
        } else if (BaseOperator.isSdkPresent(this.context)) {
            pass = true;
            errorCode = "";
            resultCode = 0;
        } else {
            DebugReporter.report(2006, NPStringFog.decode(""), new Object[0]);
            pass = false;
        }
        if (!pass) {
            if (this.context != null && report != null) {
                report.resultCode = resultCode;
                report.errorCode = errorCode;
                report.stop();
                report.reportIfAllowed(this.context);
            }
            listener.onFailure(resultCode, errorCode);
        }
        return pass;
    }

    @Override
    public boolean checkNetwork(LoginSession session) {
        AuthManager authManager = AuthManager.getInstance();
        String configKey = NPStringFog.decode("");
        if (!authManager.applyResult(true, configKey, session)) {
            return false;
        }

        if (!session.config.isOperatorEnabled(configKey)) {
            session.resultMessage = NPStringFog.decode("");
            session.sendResult(4033);
            return false;
        }
        return true;
    }

    @Override
    public boolean requestPrecheck(boolean checked, LoginSession session) {
        if (checked) {
            AuthController.getInstance().start(context, session);
        }
        return checked;
    }
}
