package app.scanner

import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import tasks.TaskRunnable

/** Display listener of an [OrientationHandler] (kind 0): sends each new device orientation to its event sink. */
class CipherKeys(val target: Any, val kind: Int) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {}

    override fun onDisplayRemoved(displayId: Int) {}

    override fun onDisplayChanged(displayId: Int) {
        val handler = target as OrientationHandler
        val orientation = handler.getDeviceOrientation()
        if (orientation != handler.orientation) {
            handler.orientation = orientation
            Handler(Looper.getMainLooper()).post(TaskRunnable(24, handler, orientation))
        }
    }
}
