package camera

import android.hardware.camera2.CameraCaptureSession

/** A capture callback of the camera host's session. */
abstract class CaptureCallbackBase : CameraCaptureSession.CaptureCallback()
