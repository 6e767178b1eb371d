/*
 * Receives the outcome of the gateway authorization started by TokenTask and runs the second step
 * of the token flow. On success it sends a value from the gateway's JSON to requestToken with step
 * 1. When that returns code 0, it stores the token on the operator and reports 7000 on the
 * secondary channel; otherwise it passes the server's JSON text to reportError. Gateway failures
 * and missing JSON keys also go to reportError, which reports 7001.
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.os.Bundle;
import android.util.Pair;

import cn.jiguang.verifysdk.operator.auth.OperatorBase;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback implements GatewayAuthManager.AuthCallback {
    final TokenTask tokenTask;

    public TokenCallback(TokenTask tokenTask) {
        this.tokenTask = tokenTask;
    }

    @Override
    public void onSuccess(JSONObject callbackJson) {
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + callbackJson.toString());

        try {
            // Runs synchronously; step 1 adds this value to the request body.
            Pair<Integer, JSONObject> pairResult = this.tokenTask.tokenOperator.requestToken(TokenOperator.appContext, 1, callbackJson.getString(NPStringFog.decode("")));

            if ((Integer) pairResult.first == 0) {
                String token = callbackJson.getString(NPStringFog.decode(""));
                TokenOperator.setToken(this.tokenTask.tokenOperator, token);
                String operator = ((JSONObject) pairResult.second).getString(NPStringFog.decode(""));
                String resultMsg = callbackJson.getString(NPStringFog.decode(""));
                this.tokenTask.callback.onResult(TokenOperator.serviceName, "", 7000, OperatorBase.CHANNEL_SECONDARY, 0, resultMsg, token, operator, "", (Bundle) null);
            } else {
                TokenOperator.reportError(this.tokenTask.tokenOperator, this.tokenTask.callback, pairResult.second.toString());
            }
        } catch (JSONException e) {
            VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            TokenOperator.reportError(this.tokenTask.tokenOperator, this.tokenTask.callback, e.getMessage());
        }

    }

    @Override
    public void onFailure(String err) {
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + err);
        TokenOperator.reportError(this.tokenTask.tokenOperator, this.tokenTask.callback, err);
    }
}
