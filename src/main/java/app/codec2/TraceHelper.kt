package app.codec2

import android.os.Trace

/** Trace sections of the camera code. */
object TraceHelper {
    @JvmStatic
    fun isEnabled(): Boolean = Trace.isEnabled()

    @JvmStatic
    fun beginSection(name: String) {
        Trace.beginSection(name)
    }
}
