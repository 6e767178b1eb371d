/*
 * Decodes an image from bytes or from a file path into an ARGB_8888 bitmap, shrinks it by a factor
 * from BitmapUtil.computeScale, rotates it and writes it as JPEG through JpegStreamEncoder. The
 * JPEG goes into a randomly named file in the context's cache directory. Both instance methods
 * only differ in where they decode from. Each hands its bitmap to encodeScaled, copies the whole
 * file into the caller's stream, and deletes the file in a finally block, so it is removed even
 * when decoding or encoding throws.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import app.codec2.BitmapUtil
import app.util.DebugLog
import codec.ImageCompressionCodec
import com.quaronia.eqnqt.np.NPStringFog
import encoder.JpegStreamEncoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

class ImageCompressor : ImageCompressionCodec {
    companion object {
        /**
         * Both source sides are divided by the same scale, so the aspect ratio is kept: 4000x3000
         * with scale 2.0 becomes 2000x1500 before rotation. The results are truncated by toInt, so
         * 1001 / 2 = 500.5 gives 500. Once rotation has returned, the given bitmap is recycled on
         * every exit path, including when a check or the encoder throws, so callers must not use
         * it afterwards.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun encodeScaled(
            bitmap: Bitmap,
            width: Int,
            height: Int,
            rotationDegrees: Int,
            filePath: String,
            quality: Int
        ) {
            val srcWidth = bitmap.width.toFloat()
            val srcHeight = bitmap.height.toFloat()
            DebugLog.log(NPStringFog.decode("") + srcWidth)
            DebugLog.log(NPStringFog.decode("") + srcHeight)
            val scale = BitmapUtil.computeScale(bitmap, width, height)
            DebugLog.log(NPStringFog.decode("") + scale)
            val dstWidth = srcWidth / scale
            val dstHeight = srcHeight / scale
            DebugLog.log(NPStringFog.decode("") + dstWidth)
            DebugLog.log(NPStringFog.decode("") + dstHeight)
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                dstWidth.toInt(),
                dstHeight.toInt(),
                true
            )
            // The identity checks in the finally block cover createScaledBitmap or rotate handing
            // back the very bitmap they were given, so no object is recycled twice.
            val rotatedBitmap = BitmapUtil.rotate(scaledBitmap, rotationDegrees)
            try {
                val imageWidth = rotatedBitmap.width
                val imageHeight = rotatedBitmap.height
                // Both checks run inside the try, so a failure with IllegalArgumentException still
                // recycles the bitmaps before it propagates.
                require(imageWidth > 0 && imageHeight > 0) {
                    NPStringFog.decode("") + imageWidth + NPStringFog.decode("") + imageHeight
                }
                require(quality in 0..100) { NPStringFog.decode("") + quality }
                JpegStreamEncoder(
                    filePath, imageWidth,
                    imageHeight, quality
                ).use { writer ->
                    // The encoder may only be started once
                    check(!writer.started) { NPStringFog.decode("") }
                    // The flag is set before codec.start(), so it already reads true if start
                    // throws; use closes the writer whether encoding succeeds or fails.
                    writer.started = true
                    writer.encoder.codec.start()
                    writer.encode(rotatedBitmap)
                    // Reached only if encode returns normally; an exception from encode skips
                    // finish and goes straight to close.
                    writer.finish()
                }
            } finally {
                // Recycle every intermediate bitmap as well as the source
                if (rotatedBitmap !== scaledBitmap) {
                    rotatedBitmap.recycle()
                }
                if (scaledBitmap !== bitmap) {
                    scaledBitmap.recycle()
                }
                bitmap.recycle()
            }
        }
    }

    @Throws(IOException::class)
    override fun compressBytes(
        context: Context,
        imageBytes: ByteArray,
        outputStream: ByteArrayOutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotationDegrees: Int,
        debug: Boolean,
        sampleSize: Int
    ) {
        // A random name keeps calls that run at the same time and share the cache directory from
        // writing into one file.
        val tempFilename = UUID.randomUUID().toString()
        val outputFile = File(context.cacheDir, tempFilename)

        try {
            val filePath = outputFile.absolutePath
            // With inJustDecodeBounds false the decode returns pixels, not only sizes. An
            // inSampleSize of 4 decodes 4000x3000 at 1000x750 before encodeScaled scales it
            // further.
            val options = BitmapFactory.Options().apply {
                this.inJustDecodeBounds = false
                this.inPreferredConfig = Bitmap.Config.ARGB_8888
                this.inSampleSize = sampleSize
            }
            // An undecodable input makes decodeByteArray return null, which !! turns into
            // NullPointerException; the temp file is still deleted.
            val bitmap = BitmapFactory.decodeByteArray(
                imageBytes, 0,
                imageBytes.size, options
            )!!
            encodeScaled(bitmap, width, height, rotationDegrees, filePath, quality)

            if (debug) Log.w(NPStringFog.decode(""), NPStringFog.decode(""))
            // readBytes loads the whole JPEG into memory before it is written out.
            outputStream.write(outputFile.readBytes())
        } finally {
            outputFile.delete()
        }
    }

    @Throws(IOException::class)
    override fun compressFile(
        context: Context,
        imageFilePath: String,
        outputStream: OutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotationDegrees: Int,
        debug: Boolean,
        inSampleSize: Int,
        inTileWidth: Int
    ) {
        val tempFilename = UUID.randomUUID().toString()
        val outputFile = File(context.cacheDir, tempFilename)

        try {
            val filePath = outputFile.absolutePath
            val options = BitmapFactory.Options().apply {
                this.inJustDecodeBounds = false
                this.inPreferredConfig = Bitmap.Config.ARGB_8888
                this.inSampleSize = inSampleSize
            }
            // Same flow as compressBytes, with the pixels read from imageFilePath instead of a
            // byte array.
            val bitmap = BitmapFactory.decodeFile(imageFilePath, options)!!
            encodeScaled(bitmap, width, height, rotationDegrees, filePath, quality)

            if (debug) Log.w(NPStringFog.decode(""), NPStringFog.decode(""))
            outputStream.write(outputFile.readBytes())
        } finally {
            outputFile.delete()
        }
    }

    /**
     * Always 2.
     */
    override val type: Int get() = 2
}
