package codec

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/** Compresses an image, given as bytes or as a file, into one output format (its [type]). */
interface ImageCompressionCodec {
    val type: Int

    fun compressBytes(
        context: Context,
        imageBytes: ByteArray,
        outputStream: ByteArrayOutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotationDegrees: Int,
        keepExif: Boolean,
        sampleSize: Int,
    )

    fun compressFile(
        context: Context,
        imageFilePath: String,
        outputStream: OutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotationDegrees: Int,
        keepExif: Boolean,
        sampleSize: Int,
        retries: Int,
    )
}
