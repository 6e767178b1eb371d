/*
 * Implements one operator channel for phone-number verification: a lazily created singleton
 * receives operator credentials through setParams and SDK credentials through setConfig, then runs
 * one of three flows that report through OperatorCallback.deliver. requestVerify publishes the
 * operator credentials into Logger2's static fields and picks a path from the network state. It
 * sends directly over an active mobile network, forces the request onto cellular through a network
 * request, or returns an error at once, and it parses the JSON reply into a result code. The
 * reply's auth code, session id and access token are stored on the instance, where
 * deliverCachedResult reads and clears them. prepareVerify instead hands the SDK credentials to
 * VerifyClient and maps its listener outcome.
 */
package cn.jiguang.verifysdk.operator.auth;

import authcore.BackgroundExecutor;
import app.analytics.DeviceHelper;
import authcore.DeviceInfoCache;
import authcore.DeviceInfoLoader;
import app.analytics.EventRecord;
import app.analytics.IdGenerator;
import authcore.NetworkCallbackHandler;
import authcore.NetworkSwitcher;
import app.analytics.ReportManager;
import authcore.RequestCounter;
import authcore.RequestTask;
import app.analytics.XorCipher;

import vision.barcode.AuthState;

import authsdk.Logger2;
import authsdk.LoggerCallback;
import authsdk.ResultCallback;
import authsdk.TimeoutConfig;

import app.dispatch.DispatchTask;

import app.util.StringFormatter;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.operator.channel.OperatorBase;
import cn.jiguang.verifysdk.operator.channel.OperatorCallback;
import cn.jiguang.verifysdk.operator.channel.vendor.auth.listener.VerifyListener;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuthSession extends OperatorBase {
    protected static Context appContext;
    protected static final String tag = BASE_TAG;
    /**
     * Reply codes that both requestVerify and prepareVerify map to result code 2017 instead of
     * their generic failure code.
     */
    public static final List<Integer> errorCodes = new ArrayList<Integer>() {{
        add(-6);
        add(-20005);
        add(-20006);
    }};
    /**
     * Set only after the client, the config and the application context have all been obtained; it
     * stays null if any of those steps throws.
     */
    private static OperatorBase instance;

    protected int actionType;

    protected int timeout;

    public VerifyClient client;

    private String operatorAppId;

    private String operatorAppKey;

    private String appKey;

    private String appSecret;

    private String authCode;

    private String accessToken;

    private String sessionId;

    private Logger2 config;

    /**
     * Double-checked lazy creation: the outer check skips the lock once an instance exists. If a
     * required class is missing or anything else throws, the error is logged and null is returned,
     * so a later call tries again.
     */
    public static OperatorBase getInstance(Context evn) {
        if (instance == null) {
            synchronized (AuthSession.class) {
                if (instance == null) {
                    try {
                        Logger2 config = Logger2.getInstance();
                        VerifyClient client = VerifyClient.getInstance();
                        AuthSession auth = new AuthSession();
                        auth.client = client;
                        auth.config = config;
                        // Only the application context is kept in the static field, so the
                        // singleton does not hold on to a short-lived context passed in by the
                        // caller.
                        appContext = evn.getApplicationContext();
                        instance = auth;
                    } catch (NoClassDefFoundError definitionError) {
                        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + tag);
                    } catch (Throwable throwable) {
                        VerifyLog.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), throwable);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Stores the operator id and key that requestVerify requires, and the bundle is ignored. It
     * must run before requestVerify, which throws IllegalArgumentException when either value is
     * null.
     */
    @Override
    public void setParams(String appId, String appKey, int actionType, Bundle bundle) {
        this.operatorAppId = appId;
        this.operatorAppKey = appKey;
        this.actionType = actionType;
    }

    /**
     * Stores the SDK key and secret that prepareVerify passes to VerifyClient and that
     * deliverCachedResult logs; the timeout goes into a protected field and the bundle is ignored.
     */
    @Override
    public void setConfig(String appKey, String appSecret, int timeout, Bundle bundle) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.timeout = timeout;
    }

    /**
     * Validates state, configures Logger2 and starts one network request, or delivers an error
     * code through the same parser that handles real replies.
     */
    @Override
    public void requestVerify(final OperatorCallback callback) {
        String authResult = NPStringFog.decode("") + operatorAppId + NPStringFog.decode("") + operatorAppKey;
        VerifyLog.debug(NPStringFog.decode(""), authResult);

        Context context = appContext;
        String operatorId = operatorAppId;
        String operatorKey = operatorAppKey;
        // Routes the request layer's log output to VerifyLog; warn appends the throwable's message
        // to the text, so it needs a non-null throwable.
        LoggerCallback loggerCallback = new LoggerCallback() {
            public void debug(String s, String s1) {
                VerifyLog.debug(s, s1);
            }

            @Override
            public void info(String s, String s1) {
                VerifyLog.info(s, s1);
            }

            @Override
            public void warn(String s, String s1, Throwable throwable) {
                VerifyLog.warn(s, StringFormatter.concat(s1, NPStringFog.decode("")).append(throwable.getMessage()).toString());
            }
        };
        // These checks run in this order, so a missing context is reported before missing
        // credentials; all three are thrown to the caller rather than delivered through the
        // callback.
        if (context == null) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        if (operatorId == null) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        if (operatorKey == null) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        // Logger2 is given the application-level context even when a narrower context arrives.
        if (context instanceof Application) {
            Logger2.context = context;
        } else {
            Logger2.context = context.getApplicationContext();
        }
        Context sdkContext = Logger2.context;
        // Loading of device info is started only when the cache is still empty.
        if (DeviceInfoCache.info == null) {
            new BackgroundExecutor().execute(new DeviceInfoLoader(sdkContext));
        }
        // The readiness check and the request objects below read these static fields, so they must
        // be set first.
        Logger2.appId = operatorId;
        Logger2.appKey = operatorKey;
        Logger2.logger = loggerCallback;

        // Connect and read limits are 10 s each with a 20 s overall limit. requestTimeout starts
        // at 10000 and is replaced by totalTimeout when that is positive, so with these values
        // requests use 20000 ms.
        TimeoutConfig timeoutConfig = new TimeoutConfig(0);
        int requestTimeout = 10000;
        timeoutConfig.connectTimeout = 10000;
        timeoutConfig.readTimeout = 10000;
        timeoutConfig.totalTimeout = 20000;

        // Handed to both request paths and to every early-error delivery below. It parses the JSON
        // reply, stores auth code, session id and access token on this instance, and maps the
        // reply code to a result code.
        final ResultCallback finalCallback = new ResultCallback() {
            @Override
            public void onResult(String response) {
                try {
                    VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + response);
                    JSONObject res = new JSONObject(response);
                    int code = res.optInt(NPStringFog.decode(""));
                    String message = res.optString(NPStringFog.decode(""));
                    String authCode = null;
                    String operatorType = null;
                    String sessionId = null;
                    JSONObject data = res.optJSONObject(NPStringFog.decode(""));
                    // Without a data object the three locals stay null, so the first result branch
                    // cannot be taken and values stored from an earlier reply are left as they
                    // were.
                    if (data != null) {
                        authCode = data.optString(NPStringFog.decode(""));
                        setAuthCode(AuthSession.this, authCode);
                        operatorType = data.optString(NPStringFog.decode(""));
                        sessionId = data.optString(NPStringFog.decode(""));
                        setSessionId(AuthSession.this, sessionId);
                        String accessToken = data.optString(NPStringFog.decode(""));
                        setAccessToken(AuthSession.this, accessToken);
                        int authTime = data.optInt(NPStringFog.decode(""));
                        VerifyLog.info(NPStringFog.decode(""), NPStringFog.decode("") + authTime);
                    }
                    int resultCode;
                    // Worked cases for the other branches: code -20005 is in errorCodes and gives
                    // 2017, code 30901 gives 6006, and any other failing code, such as 500, gives
                    // 7001.
                    if (code == 0 && OPERATOR_TYPE.equals(sessionId) && !TextUtils.isEmpty(authCode)) {
                        resultCode = 7000;
                    } else {
                        if (errorCodes.contains(code)) {
                            resultCode = 2017;
                        } else if (code == 30901) {
                            resultCode = 6006;
                        } else {
                            resultCode = 7001;
                        }
                    }

                    Bundle extraData = new Bundle();
                    // The token is read back from the instance, so when the reply had no data
                    // object it is the value kept from a previous reply, or null.
                    extraData.putString(NPStringFog.decode(""), getAccessToken(AuthSession.this));
                    callback.deliver(
                            tag, response, resultCode, OPERATOR_TYPE, code, message, authCode, operatorType, null, extraData);

                } catch (Throwable throwable) {
                    // Any failure in parsing or delivery, such as a reply that is not JSON, is
                    // reported as result 7001 with reply code -1 and the exception's message.
                    VerifyLog.warn(NPStringFog.decode(""), NPStringFog.decode("") + throwable);
                    String errorMsg = throwable.getMessage();
                    callback.deliver(
                            tag, response, 7001, "", -1, errorMsg, "", "", "", null);
                }
            }
        };

        byte[] requestKeyBytes = DeviceHelper.requestKey;
        Logger2.log(NPStringFog.decode(""), NPStringFog.decode(""));
        // Readiness check: without a context, app id and app key nothing is sent, and the else
        // branch at the end of the method delivers 80103.
        if (Logger2.context != null && !TextUtils.isEmpty(Logger2.appId) && !TextUtils.isEmpty(Logger2.appKey)) {
            Context currentContext = Logger2.context;
            NetworkInfo networkInfo;
            if (currentContext == null) {
                networkInfo = null;
            } else {
                networkInfo = ((ConnectivityManager) currentContext.getSystemService(NPStringFog.decode("")))
                        .getActiveNetworkInfo();
            }
            // Branch order: no usable network gives 80003, an active mobile network sends
            // directly, otherwise an enabled mobile-data setting forces the request onto cellular,
            // and if that is off the result is 80004.
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (DeviceHelper.isMobileNetwork(Logger2.context)) {
                    Context requestContext = Logger2.context;
                    AuthState authState = new AuthState(requestContext, Logger2.appId, Logger2.appKey);
                    String requestKey = XorCipher.decode(requestKeyBytes);
                    int configuredTimeout = timeoutConfig.totalTimeout;
                    if (configuredTimeout > 0) {
                        requestTimeout = configuredTimeout;
                    }
                    String traceId = IdGenerator.newTraceId();
                    String deviceId = IdGenerator.getDeviceId(requestContext);
                    int requestCount = RequestCounter.count;
                    synchronized (RequestCounter.class) {}
                    String apiName = NPStringFog.decode("");
                    // The event record for this trace id is filled before sending, so its report
                    // carries the device id, API name, network type and operator.
                    EventRecord record = ReportManager.getRecord(traceId);
                    record.deviceId = deviceId;
                    record.apiName = apiName;
                    record.networkType = DeviceHelper.getNetworkType(requestContext);
                    record.setOperator(DeviceHelper.getOperator(requestContext));
                    // Sends over the current mobile network and passes finalCallback along for the
                    // reply, so the method returns without a result.
                    authState.request(requestKey, timeoutConfig, null, finalCallback, requestTimeout, traceId, apiName);
                    return;
                }
                if (DeviceHelper.isMobileDataEnabled(Logger2.context)) {
                    Context requestContext = Logger2.context;
                    AuthState authState = new AuthState(requestContext, Logger2.appId, Logger2.appKey);
                    String requestKey = XorCipher.decode(requestKeyBytes);
                    int configuredTimeout = timeoutConfig.totalTimeout;
                    if (configuredTimeout > 0) {
                        requestTimeout = configuredTimeout;
                    }
                    String traceId = IdGenerator.newTraceId();
                    String deviceId = IdGenerator.getDeviceId(requestContext);
                    int requestCount = RequestCounter.count;
                    synchronized (RequestCounter.class) {}
                    String apiName = NPStringFog.decode("");
                    EventRecord record = ReportManager.getRecord(traceId);
                    record.deviceId = deviceId;
                    record.apiName = apiName;
                    record.networkType = NPStringFog.decode("");
                    record.setOperator(DeviceHelper.getOperator(requestContext));
                    // The switcher carries the context and is shared with the request state, the
                    // scheduled DispatchTask and the network callback, which all refer to the same
                    // pending task.
                    NetworkSwitcher switcher = new NetworkSwitcher();
                    switcher.context = requestContext;
                    authState.networkSwitcher = switcher;
                    // The task bundles everything needed to send later, once the cellular network
                    // becomes available.
                    RequestTask task = new RequestTask(authState, requestTimeout, requestKey, timeoutConfig, finalCallback, traceId, apiName);
                    long startTime = System.currentTimeMillis();
                    try {
                        // A DispatchTask for the same switcher and task is scheduled 2500 ms
                        // ahead. The network request that follows registers a
                        // NetworkCallbackHandler holding the same task and the start time.
                        NetworkSwitcher.handler.postDelayed(new DispatchTask(switcher, task, 6, false), 2500L);
                        ConnectivityManager connectivityManager = (ConnectivityManager) requestContext.getSystemService(NPStringFog.decode(""));
                        // Ask for a cellular network (transport 0) with internet capability (12)
                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                        builder.addCapability(12);
                        builder.addTransportType(0);
                        connectivityManager.requestNetwork(builder.build(), switcher.networkCallback = new NetworkCallbackHandler(switcher, task, startTime));
                        return;
                    } catch (Throwable throwable) {
                        // When registering the network request throws, the switcher's finished
                        // flag is read under its lock. Only an unfinished task gets its timeout
                        // cancelled and error 80801 delivered with the elapsed milliseconds, so a
                        // task that already has a result is not reported twice.
                        boolean finished;
                        synchronized (switcher) {
                            finished = switcher.finished;
                        }
                        if (!finished) {
                            long elapsed = System.currentTimeMillis() - startTime;
                            AuthState.cancelTimeout((AuthState) task.requester);
                            AuthState.finishWithError((AuthState) task.requester, 80801, XorCipher.decode(DeviceHelper.msgSwitchFailed), (String) task.traceId, elapsed, "", (ResultCallback) task.callback);
                        }
                        return;
                    }
                }
                // Reached on a usable non-mobile network with mobile data switched off, so nothing
                // is sent.
                Logger2.deliverResult(null, DeviceHelper.buildError(80004, XorCipher.decode(DeviceHelper.msgMobileDataOff)), finalCallback);
                return;
            }
            Logger2.deliverResult(null, DeviceHelper.buildError(80003, XorCipher.decode(DeviceHelper.msgNetworkUnavailable)), finalCallback);
            return;
        }
        Logger2.deliverResult(null, DeviceHelper.buildError(80103, XorCipher.decode(DeviceHelper.msgNotInitialized)), finalCallback);
    }

    /**
     * Hands out the values saved by the last requestVerify reply and clears all three fields
     * before delivering, so each stored result goes out at most once. A second call, or a call
     * before any reply with data, gets 6006 and no extras; 6000 needs both a non-empty auth code
     * and a non-empty access token.
     */
    @Override
    public void deliverCachedResult(final OperatorCallback callback) {
        String authCode = this.authCode;
        String accessToken = this.accessToken;
        this.authCode = null;
        this.accessToken = null;
        this.sessionId = null;
        int resultCode;
        String authResult = NPStringFog.decode("") + appKey + NPStringFog.decode("") + appSecret;
        String logTag = NPStringFog.decode("");
        VerifyLog.debug(logTag, authResult);
        Bundle extraData;
        if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(accessToken)) {
            extraData = new Bundle();
            extraData.putString(NPStringFog.decode(""), accessToken);
            resultCode = 6000;
        } else {
            VerifyLog.warn(logTag, NPStringFog.decode(""));
            extraData = null;
            resultCode = 6006;
        }

        callback.deliver(
                tag, "", resultCode, OPERATOR_TYPE, 0, "", authCode, "", "", extraData);
    }

    /**
     * Initialises VerifyClient with the key and secret from setConfig before starting
     * verification, so setConfig must come first.
     */
    @Override
    public void prepareVerify(final OperatorCallback callback) {
        String authResult = NPStringFog.decode("") + appKey + NPStringFog.decode("") + appSecret;
        VerifyLog.debug(NPStringFog.decode(""), authResult);

        client.init(appContext, appKey, appSecret);
        client.startVerify(new VerifyListener() {
            @Override
            public void onSuccess(int code, String content, String message, String operator) {
                String authResult = NPStringFog.decode("") + code + NPStringFog.decode("") + content + NPStringFog.decode("") + message + NPStringFog.decode("") + operator;
                VerifyLog.debug(NPStringFog.decode(""), authResult);

                int resultCode;
                // Code 0 from the matching operator gives 2000 with content and 2001 without it;
                // otherwise listed codes give 2017, 30901 gives 6006 and the rest give 2001.
                if (code == 0 && OPERATOR_TYPE.equals(operator)) {
                    if (!TextUtils.isEmpty(content)) {
                        resultCode = 2000;
                    } else {
                        resultCode = 2001;
                    }
                } else {
                    if (errorCodes.contains(code)) {
                        resultCode = 2017;
                    } else if (code == 30901) {
                        resultCode = 6006;
                    } else {
                        resultCode = 2001;
                    }
                }
                callback.deliver(
                        tag, "", resultCode, OPERATOR_TYPE, code, message, content, "", "", null);
            }

            @Override
            public void onFailure(int code, String message) {
                String authResult = NPStringFog.decode("") + code + NPStringFog.decode("") + message;
                VerifyLog.debug(NPStringFog.decode(""), authResult);
                callback.deliver(
                        tag, "", 2001, "", code, message, "", "", "", null);

            }
        });
    }

    /**
     * Static accessors used by the reply parser to reach this instance's fields; each setter
     * returns the value it stored.
     */
    public static String setAccessToken(AuthSession session, String accessToken) {
        return session.accessToken = accessToken;
    }

    public static String getAccessToken(AuthSession session) {
        return session.accessToken;
    }

    public static String setAuthCode(AuthSession session, String authCode) {
        return session.authCode = authCode;
    }

    public static String setSessionId(AuthSession session, String sessionId) {
        return session.sessionId = sessionId;
    }
}
