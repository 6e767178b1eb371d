/*
 * Adds a sessionDevice property to RequestCallback2 that casts its session to Session and then to
 * Device. Each read registers that Device with CodecHelper again, and a session that is not a
 * Device throws ClassCastException.
 */
package app.util

import app.camera.tasks.RequestCallback2
import app.codec2.CodecHelper
import app.camera.util.Session
import device.Device
import listener.SessionListener

object SessionHelper : SessionListener {
    val RequestCallback2.sessionDevice: Device
        get() = ((session as Session) as Device).also { CodecHelper.register(it) }
}
