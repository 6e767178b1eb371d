/*
 * Forwards each auth-page event from the verification SDK to the plugin as a map holding the event
 * code, the message and the extra value given at construction. It calls sendResult with no pending
 * result and a decoded method name.
 */
package app.channel;

import android.util.Log;

import cn.jiguang.verifysdk.api.AuthPageEventListener;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

public final class AuthPageEventHandler extends AuthPageEventListener {
    public final Integer extra;
    public final JVerifyPlugin plugin;

    public AuthPageEventHandler(JVerifyPlugin plugin, Integer extra) {
        this.plugin = plugin;
        this.extra = extra;
    }

    @Override
    public void onEvent(int cmd, String msg) {
        Log.d(NPStringFog.decode(""), NPStringFog.decode("") + cmd);
        HashMap<String, Object> map = new HashMap<>();
        map.put(NPStringFog.decode(""), cmd);
        map.put(NPStringFog.decode(""), msg);
        // The extra value is passed through unchanged, so a null extra is stored in the map as
        // null.
        map.put(NPStringFog.decode(""), extra);
        String mMessage = NPStringFog.decode("");
        plugin.sendResult(map, null, mMessage);
    }
}
