/*
 * Receives the SDK's verification result and logs success when the code is 2000, using subscribeId
 * and operator, and logs an error otherwise. It then answers the pending Flutter result with a map
 * of the code, subscribeId and operator.
 */
package app.channel;

import android.util.Log;

import cn.jiguang.verifysdk.api.VerifyListener;

import com.quaronia.eqnqt.np.NPStringFog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.json.JSONObject;

public final class VerifyResultListener implements VerifyListener {
    public final JVerifyPlugin plugin;
    public final MethodChannel.Result result;

    public VerifyResultListener(JVerifyPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onResult(int code, String subscribeId, String operator, JSONObject result) {
        if (code == 2000) {
            Log.d(NPStringFog.decode(""), NPStringFog.decode("") + subscribeId + NPStringFog.decode("") + operator);
        } else {
            Log.e(NPStringFog.decode(""), NPStringFog.decode("") + code + NPStringFog.decode("") + subscribeId);
        }
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put(NPStringFog.decode(""), code);
        args.put(NPStringFog.decode(""), subscribeId);
        args.put(NPStringFog.decode(""), operator);
        plugin.sendResult(args, this.result, null);
    }

}
