/*
 * Receives the SDK's login result and logs it at debug level when the code is 3000 and at error
 * level otherwise. It then returns the code and content to Flutter through the pending result kept
 * since construction.
 */
package app.channel;

import android.util.Log;

import cn.jiguang.verifysdk.api.RequestCallback;

import com.quaronia.eqnqt.np.NPStringFog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class LoginRequestCallback implements RequestCallback {
    public final JVerifyPlugin plugin;
    public final MethodChannel.Result result;

    public LoginRequestCallback(JVerifyPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onResult(int code, Object content) {
        // The content is cast to String, so non-string content throws ClassCastException here;
        // null content passes through as null.
        String subscribeId = (String) content;
        if (code == 3000) {
            Log.d(NPStringFog.decode(""), NPStringFog.decode("") + subscribeId);
        } else {
            Log.e(NPStringFog.decode(""), NPStringFog.decode("") + code + NPStringFog.decode("") + subscribeId);
        }
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put(NPStringFog.decode(""), code);
        args.put(NPStringFog.decode(""), subscribeId);
        // The same string is stored under two decoded keys.
        args.put(NPStringFog.decode(""), subscribeId);
        plugin.sendResult(args, result, null);
    }

}
