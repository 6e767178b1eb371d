package app.media

import android.os.Build

/** Media utilities. */
object MediaUtil {
    /** The device, for debug reports. */
    @JvmField
    val DEVICE_DEBUG_INFO = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT
}
