/*
 * Copies a fixed list of EXIF tags (date, camera, exposure, GPS) from a source image, read from a
 * path or from bytes, onto a compressed image held in memory. copyTo writes the image to a
 * temporary cache file, sets the tags there, saves, reads the file back into a new stream, and
 * deletes the file even if a step throws.
 */
package app.image.encode

import android.content.Context
import android.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

/** Copies the EXIF attributes of a source image (a file or bytes) onto a compressed image. */
class ExifCopier private constructor(private val source: ExifInterface) {
    constructor(path: String) : this(ExifInterface(path))

    constructor(bytes: ByteArray) : this(ExifInterface(ByteArrayInputStream(bytes)))

    /** The image in [image] with the source's attributes written into it. */
    fun copyTo(context: Context, image: ByteArrayOutputStream): ByteArrayOutputStream {
        // A random name keeps concurrent copies apart, and the target is opened by path because
        // attributes can be saved only to a file.
        val file = File(context.cacheDir, UUID.randomUUID().toString())
        try {
            file.writeBytes(image.toByteArray())
            val target = ExifInterface(file.absolutePath)
            for (tag in TAGS) {
                // Tags the source lacks are skipped, which leaves whatever the target already
                // holds for them.
                source.getAttribute(tag)?.let { target.setAttribute(tag, it) }
            }
            target.saveAttributes()
            return ByteArrayOutputStream().apply { write(file.readBytes()) }
        } finally {
            file.delete()
        }
    }

    private companion object {
        val TAGS = arrayOf(
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP,
        )
    }
}
