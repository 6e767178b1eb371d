/*
 * Turns a request callback into a map of the code and the content cast to String. The map goes
 * through sendResult with no pending result and a decoded method name, so no caller has to be
 * waiting for an answer.
 */
package app.channel;

import cn.jiguang.verifysdk.api.RequestCallback;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

public final class RequestResultCallback implements RequestCallback {
    public final JVerifyPlugin plugin;

    public RequestResultCallback(JVerifyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onResult(int code, Object content) {
        String id = (String) content;
        HashMap<String, Object> map = new HashMap<>();
        map.put(NPStringFog.decode(""), code);
        map.put(NPStringFog.decode(""), id);
        String componentName = NPStringFog.decode("");
        plugin.sendResult(map, null, componentName);
    }
}
