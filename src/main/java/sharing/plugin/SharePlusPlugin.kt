/*
 * Wires the share handler into the Flutter engine and keeps the sharer's activity in step with the
 * activity lifecycle. Attaching to the engine creates the channel, the listener and the sharer. It
 * must therefore run before any activity callback touches those lateinit fields.
 */
package sharing.plugin

import app.async.ProviderFactory
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

class SharePlusPlugin : FlutterPlugin, ActivityAware {
    lateinit var channel: MethodChannel
    lateinit var sharer: ProviderFactory
    lateinit var resultListener: ShareResultListener
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Registers the listener so that activity results reach pending share requests.
        binding.addActivityResultListener(resultListener)
        sharer.activity = binding.activity
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, NPStringFog.decode(""))
        resultListener = ShareResultListener()
        sharer = ProviderFactory(binding.applicationContext, resultListener)
        val handler = ShareMethodCallHandler(sharer, resultListener)
        channel.setMethodCallHandler(handler)
    }

    override fun onDetachedFromActivity() {
        // The activity is also cleared across configuration changes, and reattachment sets it
        // again.
        sharer.activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unhooks the handler so the channel stops delivering calls to this plugin.
        channel.setMethodCallHandler(null)
    }
}
