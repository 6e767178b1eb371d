package compat

import android.app.AppOpsManager

/** Calls of platform APIs that differ by SDK level. */
object Compat {
    /** The mode of the post-notification operation for the app (API 29 and above). */
    fun checkOp(appOps: AppOpsManager, uid: Int, packageName: String): Int =
        appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_POST_NOTIFICATION, uid, packageName)
}
