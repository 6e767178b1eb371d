package capture

import android.hardware.camera2.CameraCaptureSession
import camera.CaptureCallbackBase

/** Hands a session's capture events on to [callback]. */
class CaptureCallbackAdapter(val callback: CameraCaptureSession.CaptureCallback) : CaptureCallbackBase()
