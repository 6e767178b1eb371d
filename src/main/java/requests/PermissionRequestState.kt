package requests

import android.app.Application

/** The permission request in flight: what was asked, the answers so far, and who is told of the outcome. */
class PermissionRequestState {
    val pendingPermissions: MutableList<String> = mutableListOf()
    val grantedPermissions: MutableList<String> = mutableListOf()
    val deniedPermissions: MutableList<String> = mutableListOf()
    var delegate: Any? = null
    var application: Application? = null
    var callback: Callback? = null

    interface Callback {
        fun onDenied(denied: List<String>, granted: List<String>, pending: List<String>)
        fun onGranted(pending: List<String>)
    }
}
