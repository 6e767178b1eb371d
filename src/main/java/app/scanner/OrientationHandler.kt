/*
 * Acts as an EventChannel stream handler bound to an activity: it keeps the event sink from
 * onListen until onCancel. It also maps the current display's rotation to a Flutter
 * DeviceOrientation.
 */
package app.scanner

import android.app.Activity
import android.os.Build
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import app.async.DispatchLambda
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.EventChannel

class OrientationHandler(val activity: Activity) : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null
    var orientation: PlatformChannel.DeviceOrientation? = null

    val displayListener = CipherKeys(this, 0)
    var orientationListener: DispatchLambda? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    fun getDisplay(): Display {
        // On API 30 and above, the activity's own display is used when it is non-null; otherwise,
        // and on older versions, the window manager's default display is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.display?.let { return it }
        }
        val windowManager = activity.getSystemService(NPStringFog.decode("")) as WindowManager
        return windowManager.defaultDisplay
    }

    fun getDeviceOrientation(): PlatformChannel.DeviceOrientation {
        val display = getDisplay()
        val rotation = display.rotation
        // Example: ROTATION_90 maps to LANDSCAPE_LEFT and ROTATION_270 to LANDSCAPE_RIGHT; any
        // rotation value outside the four constants falls back to PORTRAIT_UP.
        return when (rotation) {
            Surface.ROTATION_0 -> PlatformChannel.DeviceOrientation.PORTRAIT_UP
            Surface.ROTATION_90 -> PlatformChannel.DeviceOrientation.LANDSCAPE_LEFT
            Surface.ROTATION_180 -> PlatformChannel.DeviceOrientation.PORTRAIT_DOWN
            Surface.ROTATION_270 -> PlatformChannel.DeviceOrientation.LANDSCAPE_RIGHT
            else -> PlatformChannel.DeviceOrientation.PORTRAIT_UP
        }
    }
}
