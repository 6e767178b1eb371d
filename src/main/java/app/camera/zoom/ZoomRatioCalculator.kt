package app.camera.zoom

import android.hardware.camera2.CameraCharacteristics
import android.graphics.Rect
import app.async.CameraCharacteristicsReader

/** Zoom ratios from a camera's characteristics. */
class ZoomRatioCalculator {
    /** The camera's largest digital zoom; 1 when it names none. */
    fun maxZoom(config: CameraCharacteristicsReader): Float =
        config.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) as Float? ?: 1f

    companion object {
        /** The width of the camera's active pixel array over its height. */
        @JvmStatic
        fun scaleDivisor(width: Int, height: Int): Float {
            require(width > 0 && height > 0)
            return width.toFloat() / height
        }

        @JvmStatic
        fun widthOf(config: CameraCharacteristicsReader): Int = activeArray(config).width()

        @JvmStatic
        fun heightOf(config: CameraCharacteristicsReader): Int = activeArray(config).height()

        private fun activeArray(config: CameraCharacteristicsReader): Rect =
            checkNotNull(config.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) as Rect?)
    }
}
