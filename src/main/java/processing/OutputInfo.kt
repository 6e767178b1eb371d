package processing

import android.graphics.Rect
import android.util.Size

/** What a surface output shows: [resolution], [cropRect], the camera, [rotation] and [mirroring]. */
class OutputInfo(
    @JvmField val resolution: Size?,
    @JvmField val cropRect: Rect?,
    @JvmField val camera: Any?,
    @JvmField val rotation: Int,
    @JvmField val mirroring: Boolean
)
