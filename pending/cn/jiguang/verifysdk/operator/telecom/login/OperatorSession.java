/*
 * Adapts one operator's login flow to the OperatorBase interface. getInstance builds a lazy
 * singleton once RequestThrottler is available. configure and configureLogin store the shared key,
 * secret and timeout and initialise the throttler once. requestToken and requestPreLogin start a
 * throttled fetch, and a listener parses the JSON reply and maps it to result codes on the
 * caller's OperatorCallback. Each reply's token is kept in the token field, where
 * deliverCachedToken hands it out once. Until a configure call runs, timeoutMs is 0.
 */
package cn.jiguang.verifysdk.operator.telecom.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.operator.telecom.OperatorBase;
import cn.jiguang.verifysdk.operator.telecom.OperatorCallback;
import cn.jiguang.verifysdk.util.VerifyLog;

import app.fetch.CryptoUtils;
import app.fetch.NetStatus;
import app.fetch.SdkCore;
import app.throttle.RequestThrottler;
import app.throttle.ResultListener;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class OperatorSession extends OperatorBase {
    protected static final String operatorName = OperatorBase.OPERATOR_NAME;
    /**
     * Static, so every caller sees the values from the last configure or configureLogin call.
     */
    public static String sessionKey;
    public static String sessionSecret;
    /**
     * Holds the application context set in getInstance, not the caller's context, so no Activity
     * is retained.
     */
    protected static Context appContext;
    public String token;
    protected int timeoutMs;
    private static OperatorBase instance;
    private boolean initialized = false;
    private boolean pending = false;

    public static OperatorBase getInstance(Context context) {
        String prefix = NPStringFog.decode("");
        // Double-checked creation under the class lock. If RequestThrottler.getInstance() returns
        // null, null is returned and nothing is cached, so a later call tries again.
        if (instance == null) {
            synchronized (OperatorSession.class) {
                if (instance == null) {
                    RequestThrottler throttler = RequestThrottler.getInstance();
                    VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + throttler + NPStringFog.decode("") + RequestThrottler.getInstance().queryInfo());
                    if (throttler == null) {
                        return null;
                    }

                    try {
                        OperatorSession s = new OperatorSession();
                        appContext = context.getApplicationContext();
                        instance = s;
                    } catch (NoClassDefFoundError e) {
                        VerifyLog.debug(NPStringFog.decode(""), prefix + operatorName);
                    } catch (Throwable t) {
                        VerifyLog.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), t);
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public String getName() {
        return operatorName;
    }

    @Override
    public void prepare() {
        RequestThrottler.getInstance().reportStartup();
    }

    @Override
    public void deliverCachedToken(OperatorCallback callback) {
        // The token is one-shot: it is cleared before the callback runs, so a second call reports
        // 6006 with an empty token.
        if (this.token != null && !"".equals(this.token)) {
            String token = this.token;
            this.token = null;
            callback.onResult(operatorName, "", 6000, OperatorBase.DEFAULT_CHANNEL, 100, NPStringFog.decode(""), token, "", "", null);
        } else {
            callback.onResult(operatorName, "", 6006, OperatorBase.DEFAULT_CHANNEL, 100, NPStringFog.decode(""), "", "", "", null);
        }

    }

    @Override
    public void requestToken(final OperatorCallback callback) {
        RequestThrottler.getInstance().reportStartup();
        RequestThrottler throttler = RequestThrottler.getInstance();
        // The timeout is read once here, so a configure call made later does not change this
        // fetch.
        int timeout = this.timeoutMs;
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(String response) {
                String tag = NPStringFog.decode("");
                String debugBefore = NPStringFog.decode("");
                System.currentTimeMillis();

                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString(NPStringFog.decode(""));
                    String message = json.optString(NPStringFog.decode(""));
                    String data = json.optString(NPStringFog.decode(""));
                    String requestId = json.optString(NPStringFog.decode(""));
                    VerifyLog.debug(tag, debugBefore + code + NPStringFog.decode("") + code + NPStringFog.decode("") + message + NPStringFog.decode("") + requestId);
                    int resultCode;
                    String token;
                    // Code 100 means success: the token is read from the nested data object and
                    // the result is 2000. Otherwise 101006 maps to 2017 and any other code to
                    // 2001, with an empty token.
                    if (!TextUtils.isEmpty(code) && 100 == Integer.parseInt(code)) {
                        JSONObject obj = new JSONObject(data.toString());
                        token = obj.optString(NPStringFog.decode(""));
                        resultCode = 2000;
                    } else {
                        // An empty or non-numeric code makes parseInt throw here, and the catch
                        // turns that into a 2001 callback with code -1.
                        resultCode = 101006 == Integer.parseInt(code) ? 2017 : 2001;
                        token = "";

                        if (-2 == Integer.parseInt(code) || 410003 == Integer.parseInt(code) || 410011 == Integer.parseInt(code) || 410024 == Integer.parseInt(code)) {
                            RequestThrottler.getInstance();
                            SdkCore.getInstance();
                        }
                    }

                    // Failed replies also store "", which discards any earlier token.
                    OperatorSession.this.token = token;
                    callback.onResult(OperatorSession.operatorName, "", resultCode, OperatorBase.DEFAULT_CHANNEL, Integer.parseInt(code), message, token, "", requestId, null);
                } catch (Exception e) {
                    VerifyLog.warnWithThrowable(tag, NPStringFog.decode(""), e);
                    String errMessage = e.getMessage();
                    callback.onResult(OperatorSession.operatorName, "", 2001, "", -1, errMessage, "", "", "", null);
                }

            }
        };
        // reading the field makes sure CryptoUtils is initialized
        boolean cryptoEnabled = CryptoUtils.enabled;
        // If any of the low three status bits is set, the listener gets a failure with code 410023
        // and no fetch is made. The mode passed along (4 here, 2 in requestPreLogin) tells the
        // throttler which request to run.
        if ((NetStatus.flags & 7) != 0) {
            NetStatus.notifyFailure(4, listener, 410023, NPStringFog.decode(""));
            return;
        }
        throttler.fetch(timeout, 4, listener);
    }

    @Override
    public void configureLogin(String key, String secret, int timeout, Bundle bundle) {
        sessionKey = key;
        sessionSecret = secret;
        this.timeoutMs = timeout;
        // The throttler is initialised only once per instance, with the first key. Later calls
        // update the stored key, secret and timeout but not the throttler.
        if (!this.initialized) {
            RequestThrottler.getInstance().init(appContext, sessionKey);
            this.initialized = true;
        }

    }

    @Override
    public void configure(String key, String secret, int timeout, Bundle bundle) {
        sessionKey = key;
        sessionSecret = secret;
        this.timeoutMs = timeout;
        if (!this.initialized) {
            RequestThrottler.getInstance().init(appContext, sessionKey);
            this.initialized = true;
        }

    }

    @Override
    public void requestPreLogin(final OperatorCallback callback) {
        RequestThrottler.getInstance().reportStartup();
        RequestThrottler throttler = RequestThrottler.getInstance();
        int timeout = this.timeoutMs;
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(String response) {
                String tag = NPStringFog.decode("");
                String debugPrefix = NPStringFog.decode("");

                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when the field is missing or not numeric, so such replies
                    // take the 7001 branch instead of throwing.
                    int code = json.optInt(NPStringFog.decode(""));
                    String message = json.optString(NPStringFog.decode(""));
                    String data = json.optString(NPStringFog.decode(""));
                    String requestId = json.optString(NPStringFog.decode(""));
                    VerifyLog.debug(tag, debugPrefix + code + NPStringFog.decode("") + message + NPStringFog.decode("") + requestId);
                    int resultCode;
                    String token;
                    String operator;
                    // Success gives 7000, with the token and the operator value taken from the
                    // data object. Code 101006 gives 2017 and any other code gives 7001.
                    if (100 == code) {
                        JSONObject raw = new JSONObject(data.toString());
                        token = raw.optString(NPStringFog.decode(""));
                        operator = raw.optString(NPStringFog.decode(""));
                        resultCode = 7000;
                    } else {
                        resultCode = 101006 == code ? 2017 : 7001;
                        token = "";
                        operator = "";

                        if (-2 == code || 410003 == code || 410011 == code || 410024 == code) {
                            RequestThrottler.getInstance();
                            SdkCore.getInstance();
                        }
                    }

                    OperatorSession.this.token = token;
                    // Unlike requestToken, this passes a null channel and fills in the operator
                    // argument.
                    callback.onResult(OperatorSession.operatorName, "", resultCode, null, code, message, token, operator, requestId, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    VerifyLog.warnWithThrowable(tag, NPStringFog.decode(""), e);
                    String errMessage = e.getMessage();
                    // Parse failures report 7001 with code -1 and the exception message.
                    callback.onResult(OperatorSession.operatorName, "", 7001, "", -1, errMessage, "", "", "", null);
                }

            }
        };
        // reading the field makes sure CryptoUtils is initialized
        boolean cryptoEnabled = CryptoUtils.enabled;
        if ((NetStatus.flags & 7) != 0) {
            NetStatus.notifyFailure(2, listener, 410023, NPStringFog.decode(""));
            return;
        }
        throttler.fetch(timeout, 2, listener);
    }
}
