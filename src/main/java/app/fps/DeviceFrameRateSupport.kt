package app.fps

import android.hardware.camera2.CameraCharacteristics
import app.camera.props.CameraProperties

/** The support of a device whose characteristics lack a required key. */
class DeviceFrameRateSupport(val properties: CameraProperties) : FrameRateSupport {
    companion object {
        /** The keys the camera's own support needs. */
        @JvmField
        val REQUIRED_KEYS: List<CameraCharacteristics.Key<*>> = listOf(
            CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM,
            CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE
        )
    }
}
