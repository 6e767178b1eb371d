/*
 * Logs a click on a custom auth-page view and invokes a decoded method on the plugin's Flutter
 * channel with the argument map given at construction. It does not go through sendResult.
 */
package app.channel;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

public final class InvokeClickListener implements JVerifyUIClickCallback {
    public final JVerifyPlugin plugin;
    public final HashMap<String, Object> arguments;

    public InvokeClickListener(JVerifyPlugin plugin, HashMap arguments) {
        this.plugin = plugin;
        this.arguments = arguments;
    }

    @Override
    public void onClicked(Context context, View view) {
        Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
        // The same map object is sent on every click, so later changes to it are visible in later
        // calls.
        plugin.channel.invokeMethod(NPStringFog.decode(""), arguments);
    }

}
