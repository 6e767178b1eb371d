package app.util

/** Image format checks. */
object ImageFormats {
    /** Whether the format is JPEG (256) or JPEG_R (4101), whose EXIF data is read. */
    @JvmStatic
    fun isSupportedFormat(format: Int): Boolean = format == 256 || format == 4101
}
