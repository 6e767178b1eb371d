/*
 * Runs on requestVerify's executor as the first step of the gateway token flow. It calls
 * requestToken with step 0, and on code 0 reads a token string and a nested JSON object from the
 * reply. It initializes the GatewayAuthManager with them and starts it with a TokenCallback that
 * continues the flow. A nonzero code or a missing key sends the whole result pair, as text, to
 * reportError.
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.util.Pair;

import cn.jiguang.verifysdk.operator.auth.OperatorCallback;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

class TokenTask implements Runnable {
    final OperatorCallback callback;
    final TokenOperator tokenOperator;

    public TokenTask(TokenOperator operator, OperatorCallback callback) {
        this.tokenOperator = operator;
        this.callback = callback;
    }

    @Override
    public void run() {
        Pair<Integer, JSONObject> result = this.tokenOperator.requestToken(TokenOperator.appContext, 0, (String) null);
        if ((Integer) result.first == 0) {
            try {
                String secretToken = ((JSONObject) result.second).getString(NPStringFog.decode(""));
                JSONObject callbackJson = ((JSONObject) result.second).getJSONObject(NPStringFog.decode(""));
                this.tokenOperator.tokenManager.init(TokenOperator.appContext, secretToken, callbackJson);
                TokenCallback tokenCallback = new TokenCallback(this);
                this.tokenOperator.tokenManager.start(tokenCallback);
                return;
            } catch (JSONException ignored) {
            }
        }

        TokenOperator.reportError(this.tokenOperator, this.callback, result.toString());
    }
}
