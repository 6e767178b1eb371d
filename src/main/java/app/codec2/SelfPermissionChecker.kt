package app.codec2

import android.content.Context
import android.os.Process

/** Whether this process holds a permission. */
object SelfPermissionChecker {
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
