/*
 * Implements the gateway operator as a two-step token fetch. requestVerify runs a TokenTask on a
 * new single-thread executor. The task calls requestToken with step 0, hands the reply to
 * GatewayAuthManager, and through TokenCallback calls requestToken again with step 1. A token from
 * a successful second step is kept in the token field; checkToken then hands it to the callback
 * once and clears it. requestPhone always reports failure. storeParams has to run before
 * requestVerify so that appId goes into the request body.
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.verifysdk.cache.SessionInfo;
import cn.jiguang.verifysdk.operator.auth.OperatorBase;
import cn.jiguang.verifysdk.operator.auth.OperatorCallback;
import cn.jiguang.verifysdk.util.EncryptedRequester;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenOperator extends OperatorBase {
    protected static final String serviceName = OperatorBase.GATEWAY_OPERATOR;
    private static OperatorBase instance;
    protected static Context appContext;
    private String appId;
    private String appKey;
    /**
     * Set to the GatewayAuthManager singleton in getInstance; TokenTask initializes and starts it.
     */
    public GatewayAuthManager tokenManager;
    protected int type;
    /**
     * Written by TokenCallback through setToken and consumed by checkToken.
     */
    private String token;

    /**
     * Double-checked locking; both catch blocks only log, and the method returns whatever instance
     * holds.
     */
    public static OperatorBase getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenOperator.class) {
                if (instance == null) {
                    try {
                        TokenOperator tokenOperator = new TokenOperator();
                        appContext = context.getApplicationContext();
                        instance = tokenOperator;
                        tokenOperator.tokenManager = GatewayAuthManager.getInstance();
                    } catch (NoClassDefFoundError e) {
                        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + serviceName);
                    } catch (Throwable e) {
                        VerifyLog.warnWithThrowable(NPStringFog.decode(""), NPStringFog.decode(""), e);
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public String getTag() {
        return serviceName;
    }

    @Override
    public void storeParams(String appId, String appKey, int timeout, Bundle params) {
        this.appId = appId;
        this.appKey = appKey;
        // The timeout argument is kept in type.
        this.type = timeout;
    }

    /**
     * Ignores its arguments; only storeParams sets appId and appKey.
     */
    @Override
    public void setParams(String appId, String appKey, int timeout, Bundle params) {
    }

    private void reportError(OperatorCallback callback, String err) {
        callback.onResult(serviceName, err, 7001, "", -1, "", "", "", "", (Bundle) null);
    }

    /**
     * Static entry points like this one and setToken let TokenTask and TokenCallback reach the
     * private members.
     */
    public static void reportError(TokenOperator operator, OperatorCallback callback, String err) {
        operator.reportError(callback, err);
    }

    public static String setToken(TokenOperator operator, String token) {
        operator.token = token;
        return token;
    }

    @Override
    public void requestVerify(OperatorCallback callback) {
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + this.appId + NPStringFog.decode("") + this.appKey);
        // Each call creates its own executor, so the network steps run off the caller's thread.
        Executors.newSingleThreadExecutor().execute(new TokenTask(this, callback));
    }

    @Override
    public void requestPhone(OperatorCallback callback) {
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        // This operator has no phone lookup, so it always reports 2001.
        callback.onResult(serviceName, "", 2001, "", -1, NPStringFog.decode(""), "", "", "", (Bundle) null);
    }

    @Override
    public void checkToken(OperatorCallback callback) {
        // Reading and clearing the token makes it single-use: a second checkToken without a new
        // verify reports 6006 with a null token.
        String token = this.token;
        this.token = null;
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + this.appId + NPStringFog.decode("") + this.appKey);
        int resultCode;
        String msg;
        if (TextUtils.isEmpty(token)) {
            VerifyLog.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            msg = "";
            resultCode = 6006;
        } else {
            msg = NPStringFog.decode("");
            resultCode = 6000;
        }

        // The carrier code is always 0 and the channel is CHANNEL_DEFAULT, even when no token is
        // present.
        callback.onResult(serviceName, "", resultCode, CHANNEL_DEFAULT, 0, msg, token, "", "", (Bundle) null);
    }

    /**
     * Sends an encrypted request built from appId, plus encryptedNumber on step 1, to a URL made
     * of SessionInfo.getToken() and a step-specific suffix. It returns the code with the parsed
     * body when the code is 0 and the body parses. Otherwise it returns the code with a one-field
     * JSON message naming the action. A code-0 body that fails to parse therefore comes back as
     * code 0 with that message JSON, and callers then find their expected keys missing.
     */
    public Pair<Integer, JSONObject> requestToken(Context context, int step, String encryptedNumber) {
        String tag = NPStringFog.decode("");
        VerifyLog.debug(tag, NPStringFog.decode("") + step + NPStringFog.decode(""));
        // Step 0 selects one suffix and action name; any other step value selects the second.
        String url = SessionInfo.getToken() + (step == 0 ? NPStringFog.decode("") : NPStringFog.decode(""));
        EncryptedRequester requester = new EncryptedRequester(url);
        String action = step == 0 ? NPStringFog.decode("") : NPStringFog.decode("");
        JSONObject jsonData;
        int resultCode;
        try {
            jsonData = new JSONObject();
            jsonData.put(NPStringFog.decode(""), this.appId);
            if (step == 1) {
                jsonData.put(NPStringFog.decode(""), encryptedNumber);
            }

            VerifyLog.verbose(tag, NPStringFog.decode("") + action + NPStringFog.decode("") + url);
            String channel = SystemInfoUtils.getChannelName(context);
            Pair<Integer, String> result = requester.sendRequest(jsonData.toString(), channel, true, (String) null);
            resultCode = (Integer) result.first;

            // a response body that can't be parsed keeps the returned code
            try {
                String res = (String) result.second;
                if (resultCode == 0) {
                    VerifyLog.verbose(tag, NPStringFog.decode("") + action + NPStringFog.decode("") + res);
                    jsonData = new JSONObject(res);
                    return new Pair<>(result.first, jsonData);
                }
            } catch (Throwable ignored) {
            }
        } catch (Throwable e) {
            // Any failure while building or sending the request is reported as code -1.
            resultCode = -1;
        }

        jsonData = new JSONObject();

        try {
            // The fallback JSON's message embeds the action name, so the error text shows which
            // step failed.
            jsonData.put(NPStringFog.decode(""), NPStringFog.decode("") + action + NPStringFog.decode(""));
        } catch (JSONException ignored) {
        }

        return new Pair<>(resultCode, jsonData);
    }
}
