/*
 * Connects a Flutter method channel to a ChannelCallHandler and routes the activity's permission
 * results to a PermissionRequestListener that both share. `onAttachedToEngine` must run first,
 * since it creates the listener and handler that the activity callbacks look up. Without it,
 * attaching an activity only stores the binding. Activity detach reverses the registration, and
 * engine detach completes any requests still pending before dropping the handler.
 */
package permissions

import permissionhandler.ChannelCallHandler
import permissionlistener.PermissionRequestListener
import android.app.Activity
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

class PermissionPlugin : FlutterPlugin, ActivityAware {
    /**
     * Stays null until the plugin is attached to the engine and again after it is detached.
     */
    var channel: MethodChannel? = null
    var handler: ChannelCallHandler? = null
    var permissionListener: PermissionRequestListener? = null
    var binding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val listener = PermissionRequestListener()
        permissionListener = listener
        val callHandler =
            ChannelCallHandler(listener, binding.getBinaryMessenger(), binding.getApplicationContext())
        this.handler = callHandler
        channel = MethodChannel(binding.getBinaryMessenger(), NPStringFog.decode("")).also { methodChannel ->
            methodChannel.setMethodCallHandler(
                callHandler
            )
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val methodChannel = this.channel
        if (methodChannel != null) {
            // Removing the handler first means no new call reaches a handler that is being torn
            // down.
            methodChannel.setMethodCallHandler(null as MethodChannel.MethodCallHandler?)
        }
        this.channel = null as MethodChannel?
        val callHandler = this.handler
        if (callHandler != null) {
            val record = callHandler.pendingResults
            // Finish every request that is still waiting before the handler goes away.
            for ((key, value) in record) {
                callHandler.completeRequest(value, key, null as Any?)
            }
            // The record is emptied only after the loop, so every entry it held at detach is
            // completed once.
            record.clear()
        }
        this.handler = null as ChannelCallHandler?
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.binding = binding
        val listener = this.permissionListener
        if (listener != null) {
            // The listener needs the current activity to request permissions, and it is registered
            // for results only while an activity is bound.
            listener.activity = binding.getActivity()
            val activityBinding = this.binding
            if (activityBinding != null) {
                activityBinding.addRequestPermissionsResultListener(listener)
            }
        }
    }

    override fun onDetachedFromActivity() {
        val listener = this.permissionListener
        if (listener != null) {
            listener.activity = null as Activity?
            val activityBinding = this.binding
            if (activityBinding != null) {
                activityBinding.removeRequestPermissionsResultListener(listener)
            }
        }
        this.binding = null as ActivityPluginBinding?
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change is treated as a full detach, so the listener has no activity
        // until it is reattached.
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Detaching first unregisters the listener from the old binding, so it is never registered
        // on two bindings at once.
        onDetachedFromActivity()
        onAttachedToActivity(binding)
    }
}
