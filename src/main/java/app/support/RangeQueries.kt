package app.support

import android.hardware.camera2.CameraCharacteristics
import android.util.Range
import app.async.CharacteristicsSnapshot

/** Ranges a camera names in its characteristics. */
object RangeQueries {
    /** The camera's zoom-ratio range (API 30 on); null when it names none. */
    @JvmStatic
    fun findRange(characteristics: Any): Range<*>? =
        (characteristics as CharacteristicsSnapshot).get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE) as Range<*>?
}
