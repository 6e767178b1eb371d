/*
 * Serves permission calls whose argument is a list of names. "check" answers at once with each
 * name mapped to whether the context holds it. "request" parks the result under a new request
 * code, registers a callback for that code on the shared listener, then asks the activity. That
 * callback later completes the parked result with each asked name mapped to whether it was
 * granted.
 */
package permissionhandler

import android.content.Context
import android.content.pm.PackageManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import permissionlistener.PermissionRequestListener

/** The second permission plugin's calls: each permission's grant state, and requests answered by request code. */
class ChannelCallHandler(val listener: PermissionRequestListener, val messenger: BinaryMessenger, val context: Context) :
    MethodChannel.MethodCallHandler {
    val pendingResults = HashMap<Int, MethodChannel.Result>()
    var nextRequestCode = 4001

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Arguments that are not a list, null included, give an empty list, so "check" then
        // answers an empty map.
        val permissions = (call.arguments as? List<*>)?.map { it.toString() }.orEmpty()
        when (call.method) {
            "check" -> result.success(permissions.associateWith {
                context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
            })
            "request" -> {
                val activity = listener.activity ?: return result.error("NO_ACTIVITY", "no activity to ask from", null)
                // The first request gets 4001, and each later one gets the next number, so every
                // parked result has its own key.
                val requestCode = nextRequestCode++
                pendingResults[requestCode] = result
                listener.callbacks[requestCode] = { asked, grants ->
                    pendingResults.remove(requestCode)?.let { waiting ->
                        completeRequest(waiting, requestCode, asked.indices.associate {
                            asked[it] to (grants[it] == PackageManager.PERMISSION_GRANTED)
                        })
                    }
                }
                activity.requestPermissions(permissions.toTypedArray(), requestCode)
            }
            else -> result.notImplemented()
        }
    }

    fun completeRequest(result: MethodChannel.Result, requestCode: Int, value: Any?) {
        result.success(value)
    }
}
