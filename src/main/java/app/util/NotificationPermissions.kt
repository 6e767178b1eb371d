/*
 * Decides whether the app may show notifications. NotificationManagerCompat must first report them
 * enabled. Then an app-op check for this process's uid and package must yield MODE_ALLOWED or
 * MODE_DEFAULT.
 */
package app.util

import android.app.AppOpsManager
import android.content.ContextWrapper
import android.os.Build
import android.os.Process
import androidx.core.app.NotificationManagerCompat
import com.quaronia.eqnqt.np.NPStringFog
import compat.Compat

object NotificationPermissions {
    fun areNotificationsAllowed(context: ContextWrapper): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false
        val service = context.getSystemService(NPStringFog.decode(""))
        // If the service lookup gives nothing usable as an AppOpsManager, the first check alone
        // decides and the result is true.
        val appOps = service as? AppOpsManager
        if (appOps != null) {
            val result: Int
            // From API 29 the check goes through Compat; older levels use checkOpNoThrow, which
            // returns a mode instead of throwing when the op is denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = Compat.checkOp(appOps, Process.myUid(), context.packageName)
            } else {
                result = appOps.checkOpNoThrow(
                    NPStringFog.decode(""),
                    Process.myUid(),
                    context.packageName
                )
            }
            // MODE_IGNORED and MODE_ERRORED give false.
            return result == AppOpsManager.MODE_ALLOWED || result == AppOpsManager.MODE_DEFAULT
        } else {
            return true
        }
    }
}
