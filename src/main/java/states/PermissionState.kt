/*
 * Maps each requested permission to a granted or denied status, clears the request state's
 * delegate, then sends the map as the call's success.
 */
package states

import android.app.Application
import android.content.pm.PackageManager
import io.flutter.plugin.common.MethodChannel
import requests.PermissionRequestState

/** Answers a permission request with each permission's status. */
class PermissionState(val result: MethodChannel.Result) {
    fun handleResult(
        state: PermissionRequestState, application: Application, permissions: Array<String>, grantResults: IntArray,
        pending: List<String>, denied: List<String>, granted: List<String>, requestCode: Int
    ) {
        val statuses = HashMap<String, Int>()
        // grantResults must be at least as long as permissions, or indexing throws; any result
        // other than granted counts as denied, and a permission listed twice keeps its last
        // result.
        permissions.forEachIndexed { i, permission ->
            statuses[permission] = if (grantResults[i] == PackageManager.PERMISSION_GRANTED) STATUS_GRANTED else STATUS_DENIED
        }
        state.delegate = null
        result.success(statuses)
    }

    companion object {
        const val STATUS_DENIED = 0
        const val STATUS_GRANTED = 1
    }
}
