package compat

import android.app.AppOpsManager
import android.media.ImageWriter
import android.view.Surface

/** Calls of platform APIs that differ by SDK level. */
object Compat {
    /** The mode of the post-notification operation for the app (API 29 and above). */
    fun checkOp(appOps: AppOpsManager, uid: Int, packageName: String): Int =
        appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_POST_NOTIFICATION, uid, packageName)

    /** An image writer of [format] images for [surface], one image at a time (API 29 and above). */
    fun newImageWriter(format: Int, surface: Surface): ImageWriter = ImageWriter.newInstance(surface, 1, format)
}
