/*
 * Receives the SDK's pre-login result and logs it at debug level for code 7000 and at error level
 * otherwise. It then answers the pending Flutter result with the code and content.
 */
package app.channel;

import android.util.Log;

import cn.jiguang.verifysdk.api.PreLoginListener;

import com.quaronia.eqnqt.np.NPStringFog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.json.JSONObject;

public final class PreLoginResultListener implements PreLoginListener {
    public final JVerifyPlugin plugin;
    public final MethodChannel.Result result;

    public PreLoginResultListener(JVerifyPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onResult(int code, String content, JSONObject result) {
        if (code == 7000) {
            Log.d(NPStringFog.decode(""), NPStringFog.decode("") + content);
        } else {
            Log.e(NPStringFog.decode(""), NPStringFog.decode("") + code + NPStringFog.decode("") + content);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(NPStringFog.decode(""), code);
        map.put(NPStringFog.decode(""), content);
        plugin.sendResult(map, this.result, null);
    }

}
