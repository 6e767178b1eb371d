package app.async

/** A media or image format; [format] is its image format code (android.graphics.ImageFormat), 0 when unknown. */
class FormatInfo(val format: Int = 0) {
    companion object {
        @JvmStatic
        fun nameOf(format: Int): String = "format $format"
    }
}
