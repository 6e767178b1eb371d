package imaging

import android.media.ExifInterface
import exif.ExifReader
import exif.ExifTags

/** An image's EXIF data: its [orientation] in degrees. */
class ExifData(reader: ExifReader) {
    val orientation: Int = reader.rotationDegrees()

    companion object {
        @JvmField
        val TAGS = ExifTags(listOf(ExifInterface.TAG_ORIENTATION))
    }
}
