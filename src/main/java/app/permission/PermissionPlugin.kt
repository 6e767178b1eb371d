/*
 * Registers a Flutter method channel backed by a PermissionHandler when the plugin attaches to the
 * engine, and wires listeners into the current activity binding. The handler and every
 * PermissionResultListener share one PermissionRequestState, so requests started through the
 * channel and results delivered by the activity meet in the same lists. If the activity attaches
 * before the engine, channelHandler is still null, and only the permission-result listener gets
 * registered.
 */
package app.permission

import handler.PermissionHandler
import requests.PermissionRequestState

import com.quaronia.eqnqt.np.NPStringFog

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodChannel

class PermissionPlugin : FlutterPlugin, ActivityAware {
    /**
     * Created in onAttachedToEngine and dropped in onDetachedFromEngine. Its three result
     * listeners are added to and removed from each activity binding.
     */
    var channelHandler: PermissionHandler? = null
    /**
     * The binding the listeners are currently registered on, kept so that they can be removed
     * later.
     */
    var activityBinding: ActivityPluginBinding? = null
    var permissionListener: PermissionResultListener? = null
    /**
     * Outlives each listener, because every attach creates a new PermissionResultListener over
     * this same state.
     */
    val pendingState = PermissionRequestState()

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        attachActivity(binding)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        attachActivity(binding)
    }

    fun attachActivity(binding: ActivityPluginBinding) {
        // Unregisters everything from the old binding first, so that a reattach after a
        // configuration change leaves no duplicate listeners behind.
        if (activityBinding != null) {
            permissionListener?.let { activityBinding?.removeRequestPermissionsResultListener(it) }
            channelHandler?.let {
                activityBinding?.removeActivityResultListener(it.primaryResultListener)
                activityBinding?.removeActivityResultListener(it.secondaryResultListener)
                activityBinding?.removeActivityResultListener(it.tertiaryResultListener)
            }
        }

        activityBinding = binding

        channelHandler?.setActivity(binding.activity)

        permissionListener = PermissionResultListener(pendingState)

        binding.addRequestPermissionsResultListener(permissionListener!!)

        channelHandler?.let {
            binding.addActivityResultListener(it.primaryResultListener)
            binding.addActivityResultListener(it.secondaryResultListener)
            binding.addActivityResultListener(it.tertiaryResultListener)
        }
    }

    /**
     * The listeners stay registered on the old binding here.
     * onReattachedToActivityForConfigChanges removes them before it registers new ones.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        channelHandler?.setActivity(null)
    }

    override fun onDetachedFromActivity() {
        // 移除監聽器和清理資源
        if (activityBinding != null) {
            permissionListener?.let { activityBinding?.removeRequestPermissionsResultListener(it) }
            channelHandler?.let {
                activityBinding?.removeActivityResultListener(it.primaryResultListener)
                activityBinding?.removeActivityResultListener(it.secondaryResultListener)
                activityBinding?.removeActivityResultListener(it.tertiaryResultListener)
            }
        }
        channelHandler?.setActivity(null)
        // Clearing the binding means the next attach skips the removal step.
        activityBinding = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val companion = PermissionHandler.Companion
        channelHandler = PermissionHandler(binding.applicationContext, binding.binaryMessenger, pendingState).also {
            // The handler receives every call that arrives on this channel.
            MethodChannel(binding.binaryMessenger, NPStringFog.decode("")).setMethodCallHandler(it)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Later activity attaches then register only the permission-result listener.
        channelHandler = null
    }
}
