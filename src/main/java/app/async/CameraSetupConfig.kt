/*
 * Holds a camera setup object, its camera ID and a listener registry.
 */
package app.async

import android.hardware.camera2.CameraDevice

class CameraSetupConfig(
    val cameraSetup: CameraDevice.CameraDeviceSetup,
    val cameraId: String,
    val listenerRegistry: ListenerRegistry,
)
