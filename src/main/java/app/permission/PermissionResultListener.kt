/*
 * Sorts the outcomes of permission requests made with codes 3001 and 3002 into the shared granted
 * and denied lists, then passes them to a PermissionState delegate if one is set, or otherwise to
 * the callback. On every call, whatever its request code, the pending, granted and denied lists
 * are cleared afterwards. It always returns false, so the plugin registry goes on to offer the
 * result to other listeners.
 */
package app.permission

import android.content.pm.PackageManager

import requests.PermissionRequestState
import states.PermissionState
import reply.Logger2

import com.quaronia.eqnqt.np.NPStringFog

import io.flutter.plugin.common.PluginRegistry

class PermissionResultListener(val state: PermissionRequestState) : PluginRegistry.RequestPermissionsResultListener {
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val pending = state.pendingPermissions
        val granted = state.grantedPermissions
        val denied = state.deniedPermissions

        // Other request codes skip sorting and dispatch, but the clearing below still runs for
        // them.
        if (requestCode == 3001 || requestCode == 3002) {
            // 將權限存放到各自陣列中

            val length = permissions.size
            for(i in 0 until length) {
                val permission = permissions[i]
                Logger2.logInfo(NPStringFog.decode("") + permission)
                // Results other than DENIED or GRANTED are dropped, so the permission ends up in
                // neither list.
                when (grantResults[i]) {
                    PackageManager.PERMISSION_DENIED -> denied.add(permissions[i])
                    PackageManager.PERMISSION_GRANTED -> granted.add(permissions[i])
                }
            }
            Logger2.logDebug(NPStringFog.decode(""))
            Logger2.logDebug(NPStringFog.decode("") + permissions)
            Logger2.logDebug(NPStringFog.decode("") + grantResults)
            Logger2.logDebug(NPStringFog.decode("") + denied)
            Logger2.logDebug(NPStringFog.decode("") + granted)

            val delegate = state.delegate
            // Without a delegate, a single denied permission is enough to send onDenied. For
            // example, two granted and one denied gives onDenied, and onGranted runs only when the
            // denied list is empty.
            if(delegate is PermissionState) {
                delegate.handleResult(state, state.application!!, permissions, grantResults, pending, denied, granted, requestCode)
            } else {
                if (denied.isNotEmpty()) {
                    state.callback!!.onDenied(denied, granted, pending)
                } else {
                    state.callback!!.onGranted(pending)
                }
            }
        }

        // The lists are cleared after dispatch, so a receiver that keeps a reference instead of a
        // copy will then find them empty.
        if(denied.isNotEmpty()) {
            denied.clear()
        }
        if(granted.isNotEmpty()) {
            granted.clear()
        }
        if(pending.isNotEmpty()) {
            pending.clear()
        }
        return false
    }
}
