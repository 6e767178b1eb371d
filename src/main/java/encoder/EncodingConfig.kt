package encoder

import android.util.Size

/** How a video encoder is set up. */
class EncodingConfig(
    val mimeType: String,
    val profile: Int,
    val inputTimebase: Any?,
    val resolution: Size,
    val colorFormat: Int,
    val dataSpace: ColorDataSpace,
    val captureFrameRate: Int,
    val encodeFrameRate: Int,
    val keyFrameInterval: Int,
    val bitrate: Int,
)
