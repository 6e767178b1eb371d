package permissionlistener

import android.app.Activity
import io.flutter.plugin.common.PluginRegistry

/** Hands the answer to each permission request on to the callback waiting under its request code. */
class PermissionRequestListener : PluginRegistry.RequestPermissionsResultListener {
    var activity: Activity? = null
    val callbacks = HashMap<Int, (Array<String>, IntArray) -> Unit>()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val callback = callbacks.remove(requestCode) ?: return false
        callback(permissions, grantResults)
        return true
    }
}
