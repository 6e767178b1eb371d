/*
 * Reports a back press on the auth page by calling the plugin's sendResult with an empty map, no
 * pending result and a decoded method name.
 */
package app.channel;

import cn.jiguang.verifysdk.api.AuthPageBackPressedListener;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

public final class BackPressedListener implements AuthPageBackPressedListener {

    public final JVerifyPlugin plugin;

    public BackPressedListener(JVerifyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onBackPressed() {
        HashMap<String, Object> map = new HashMap<>();
        plugin.sendResult(map, null, NPStringFog.decode(""));
    }
}
