/*
 * Delivers a map to Flutter when run. If a pending result is held, it answers that result with the
 * map; with no result and a method name, it calls that method on the plugin's channel. All four
 * fields are fixed at construction, so one instance carries one payload.
 */
package app.channel;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class ResultRunnable implements Runnable {
    public final JVerifyPlugin plugin;
    public final HashMap<String, Object> arguments;
    public final MethodChannel.Result result;
    public final String method;

    public ResultRunnable(JVerifyPlugin plugin, MethodChannel.Result result, String method, HashMap arguments) {
        this.plugin = plugin;
        this.result = result;
        this.method = method;
        this.arguments = arguments;
    }

    @Override
    public void run() {
        // Without a pending result, the data is pushed to Flutter as a method call
        if (result != null || method == null) {
            result.success(arguments);
        } else {
            plugin.channel.invokeMethod(method, arguments);
        }
    }
}
