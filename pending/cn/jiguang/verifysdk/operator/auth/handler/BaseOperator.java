/*
 * Wraps a lazily created LoginManager as a carrier operator. A process-wide singleton is built
 * through a factory that has to be registered with setFactory before the first getInstance call.
 * requestPhone and checkToken pass the stored appId and appKey to the manager's quick or timed
 * login. Each login response comes back through a ResponseCallback and is translated by
 * parseResult or handleResult into an OperatorCallback.onResult call carrying a status code,
 * channel, carrier code and message. handleCheckResult performs the same kind of translation for a
 * check response. appId and appKey must be set through storeParams or setParams before any login
 * starts.
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.auth.DebugLog;
import app.auth.LicenseStore;
import app.core3.LoginManager;

import cn.jiguang.verifysdk.operator.auth.OperatorBase;
import cn.jiguang.verifysdk.operator.auth.OperatorCallback;
import cn.jiguang.verifysdk.util.HashUtil;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public abstract class BaseOperator extends OperatorBase {
    /**
     * Passed as the first argument of every onResult call in this class, and returned by getTag.
     */
    protected static String TAG = OperatorBase.CARRIER_OPERATOR;
    /**
     * Stays null until getInstance completes without an exception, so a failed creation is retried
     * on the next getInstance call.
     */
    protected static OperatorBase instance;
    /**
     * Application context captured on the first successful getInstance; onOption, checkToken and
     * requestPhone use it to reach the manager.
     */
    protected static Context appContext;
    protected String appId;
    protected String appKey;
    /**
     * Supplies the concrete subclass; getInstance calls it, so it must be set first.
     */
    private static BaseOperator.OperatorFactory factory;

    /**
     * Cached per operator by getManager, so the LoginManager setup runs only once per operator.
     */
    private LoginManager tokenManager;

    public static void setFactory(BaseOperator.OperatorFactory operatorFactory) {
        factory = operatorFactory;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing threads from
     * both building an operator. Both catch blocks log the error and leave instance null, so the
     * method then returns null.
     */
    public static OperatorBase getInstance(Context context) {
        if (instance == null) {
            synchronized (BaseOperator.class) {
                if (instance == null) {
                    try {
                        BaseOperator baseOperator = factory.create(context);
                        // Runs before instance is published, so a missing LoginManager class is
                        // caught as NoClassDefFoundError and no half-built operator is stored.
                        baseOperator.getManager(context);
                        BaseOperator.appContext = context.getApplicationContext();
                        instance = baseOperator;
                    } catch (NoClassDefFoundError e) {
                        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + TAG);
                    } catch (Throwable e) {
                        VerifyLog.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public void storeParams(String appId, String appKey, int timeout, Bundle params) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public Object onOption(int key, Object value) {
        // For OPTION_DEBUG the value has to be a Boolean; a null would fail on unboxing. The debug
        // and log options fall through to super.onOption after their work, and OPTION_GET_INFO
        // returns early.
        if (OPTION_DEBUG == key) {
            DebugLog.enabled = (Boolean) value;
        } else if (OPTION_ENABLE_LOG == key) {
            // Creates the manager if needed before LicenseStore is enabled; an exception from
            // enabling is only printed, and the option still reaches super.onOption.
            this.getManager(appContext);
            try {
                LicenseStore.setEnabled(true);
                DebugLog.log(NPStringFog.decode(""), NPStringFog.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (OPTION_GET_INFO == key) {
            // Here the value has to be a Context; its application context is passed on.
            return this.getManager(appContext).getInfo(((Context) value).getApplicationContext());
        }

        return super.onOption(key, value);
    }

    /**
     * requestPhone's response callback goes through this static bridge to reach the private
     * parseResult.
     */
    public static void dispatchResult(BaseOperator operator, JSONObject data, OperatorCallback callback) {
        operator.parseResult(data, callback);
    }

    /**
     * Maps a check response to a status. Non-compat code 103000 gives 7000 and keeps the message.
     * Code 103119 gives 2017. Any other code gives 7001, with the message replaced by a fixed
     * string. In compat mode 103000 also needs the verified flag, so 103000 with the flag false
     * gives 7001. Null data gives 7001 with code -1 and an empty raw result.
     */
    public void handleCheckResult(boolean isCompat, JSONObject data, OperatorCallback callback) {
        try {
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + data);
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + isCompat);
            // These defaults are the failure outcome reported when data is null.
            String rawResult = "";
            int status = 7001;
            String msg = "";
            String operator = "";
            int code = -1;
            if (data != null) {

                rawResult = data.toString();
                boolean result = false;
                if (isCompat) {
                    // the compat response carries a verified flag instead of a message
                    code = data.optInt(NPStringFog.decode(""), -1);
                    boolean verified = data.optBoolean(NPStringFog.decode(""));
                    operator = data.optString(NPStringFog.decode(""));
                    if (code == 103000 && verified) {
                        result = true;
                    }
                } else {
                    code = data.optInt(NPStringFog.decode(""), -1);
                    msg = data.optString(NPStringFog.decode(""));
                    operator = data.optString(NPStringFog.decode(""));
                    if (code == 103000) {
                        result = true;
                    }
                }

                if (result) {
                    status = 7000;
                } else {
                    if (code == 103119) {
                        status = 2017;
                    } else {
                        // Only failures other than 103119 get the fixed message; a 2017 result
                        // keeps the server's message.
                        msg = NPStringFog.decode("");
                    }
                }
            } else {
                VerifyLog.error(NPStringFog.decode(""), NPStringFog.decode(""));
            }

            callback.onResult(TAG, rawResult, status, "", code, msg, "", operator, "", (Bundle) null);
        } catch (Throwable e) {
            VerifyLog.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage(), e);
            // If the callback itself threw, it is called a second time from here with status 7001.
            String rawResult = data != null ? data.toString() : "";
            callback.onResult(TAG, rawResult, 7001, "", -1, e.getMessage(), "", "", "", (Bundle) null);
        }

    }

    /**
     * Maps a requestPhone response. Status 2000 is reported only for code 103000 with a non-empty
     * phone value; every other case is 2001. Channel: 103000 is CHANNEL_DEFAULT, 105012
     * CHANNEL_SECONDARY, 105013 CHANNEL_FALLBACK, and any other code empty. For example, 105012
     * with a phone gives 2001 on the secondary channel.
     */
    private void parseResult(JSONObject result, OperatorCallback callback) {
        try {
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + result);
            // A null result throws here and goes to the catch block.
            int resultCode = result.optInt(NPStringFog.decode(""), -1);
            String securityPhone = result.optString(NPStringFog.decode(""));
            boolean needTruck = false;
            String operator = "";
            String rawOperatorResult = result.toString();
            switch (resultCode) {
                case 103000:
                    // A 103000 code with an empty phone value leaves needTruck false, so the
                    // outcome is 2001.
                    needTruck = !TextUtils.isEmpty(securityPhone);
                    operator = CHANNEL_DEFAULT;
                    break;
                case 105012:
                    operator = CHANNEL_SECONDARY;
                    break;
                case 105013:
                    operator = CHANNEL_FALLBACK;
            }

            String resultMsg = result.optString(NPStringFog.decode(""));
            String requestId = result.optString(NPStringFog.decode(""));
            String privacyId = result.optString(NPStringFog.decode(""));
            // The extra bundle carries only the privacy id; the request id goes in its own
            // argument.
            Bundle exBundle = new Bundle();
            exBundle.putString(NPStringFog.decode(""), privacyId);
            int opResultCode = needTruck ? 2000 : 2001;
            callback.onResult(TAG, rawOperatorResult, opResultCode, operator, resultCode, resultMsg, securityPhone, "", requestId, exBundle);
        } catch (Throwable e) {
            VerifyLog.warn(NPStringFog.decode(""), NPStringFog.decode("") + e);
            // Unlike handleResult, a null result is reported here with a null raw string rather
            // than "".
            String rawOperatorResult = result != null ? result.toString() : null;
            callback.onResult(TAG, rawOperatorResult, 2001, "", -1, e.getMessage(), "", "", "", (Bundle) null);
        }

    }

    /**
     * Maps a checkToken response, checked in this order: 103000 with a non-empty phone gives 6000,
     * 200020 gives 6002, 200040 gives 6003, 103119 gives 2017, 103902 gives 6006, and anything
     * else gives 6001. So 103000 with an empty phone ends at 6001, while still on CHANNEL_DEFAULT.
     */
    public void handleResult(JSONObject result, OperatorCallback callback) {
        try {
            VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + result);
            String rawOperatorResult = result.toString();
            int resultCode = result.optInt(NPStringFog.decode(""), -1);
            boolean needTruck = false;
            String operator = "";
            String securityPhone = result.optString(NPStringFog.decode(""));
            switch (resultCode) {
                case 103000:
                    needTruck = !TextUtils.isEmpty(securityPhone);
                    operator = CHANNEL_DEFAULT;
                    break;
                case 200020:
                case 200040:
                    operator = CHANNEL_DEFAULT;
            }

            String resultMsg = result.optString(NPStringFog.decode(""));
            // When the first message key is blank, a second key is read as the fallback message.
            if (HashUtil.isBlank(resultMsg)) {
                resultMsg = result.optString(NPStringFog.decode(""));
            }

            String privacyId = result.optString(NPStringFog.decode(""));
            Bundle exBundle = new Bundle();
            exBundle.putString(NPStringFog.decode(""), privacyId);
            int opResultCode;
            if (needTruck) {
                opResultCode = 6000;
            } else if (resultCode == 200020) {
                opResultCode = 6002;
            } else if (resultCode == 200040) {
                opResultCode = 6003;
            } else if (resultCode == 103119) {
                opResultCode = 2017;
            } else if (resultCode == 103902) {
                opResultCode = 6006;
            } else {
                opResultCode = 6001;
            }

            // The request-id argument is always empty on this path, unlike parseResult.
            callback.onResult(TAG, rawOperatorResult, opResultCode, operator, resultCode, resultMsg, securityPhone, "", "", exBundle);
        } catch (Throwable e) {
            VerifyLog.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
            String rawOperatorResult = result != null ? result.toString() : "";
            callback.onResult(TAG, rawOperatorResult, 6001, "", -1, e.getMessage(), "", "", "", (Bundle) null);
        }

    }

    @Override
    public void checkToken(final OperatorCallback callback) {
        VerifyLog.info(NPStringFog.decode(""), NPStringFog.decode("") + this.appId + NPStringFog.decode("") + this.appKey);
        LoginManager manager = this.getManager(appContext);
        // The response callback ignores the success flag and code and hands only the JSON to
        // handleResult.
        manager.startTimedLogin(this.appId, this.appKey, new ResponseCallback() {
            @Override
            public void onResponse(boolean success, int code, JSONObject result) {
                BaseOperator.this.handleResult(result, callback);
            }
        });
    }

    @Override
    public void requestPhone(final OperatorCallback callback) {
        VerifyLog.info(NPStringFog.decode(""), NPStringFog.decode("") + this.appId + NPStringFog.decode("") + this.appKey);
        LoginManager manager = this.getManager(appContext);
        // The quick-login response is routed through dispatchResult to parseResult.
        manager.startQuickLogin(this.appId, this.appKey, new ResponseCallback() {
            @Override
            public void onResponse(boolean success, int code, JSONObject result) {
                BaseOperator.dispatchResult(BaseOperator.this, result, callback);
            }
        });
    }

    @Override
    public void setParams(String appId, String appKey, int timeout, Bundle params) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * The context only matters on the first call. Later calls return the cached manager, and
     * enabled is set only when the manager is first obtained.
     */
    public LoginManager getManager(Context context) {
        if (this.tokenManager != null) {
            return this.tokenManager;
        } else {
            VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            LoginManager manager = LoginManager.getInstance(context);
            this.tokenManager = manager;
            manager.enabled = true;
            return manager;
        }
    }

    public interface OperatorFactory {
        BaseOperator create(Context context);
    }
}
