/*
 * Encodes an image read from a file or a byte array as PNG, WEBP or JPEG and writes the bytes to
 * an output stream. When EXIF copying is requested, the source's metadata is applied through
 * ExifCopier. If ExifCopier cannot be built, the plain encoded bytes are written instead. The file
 * path retries out-of-memory failures with coarser decoding; the byte path does not.
 */
package app.image.encode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.codec2.computeScale
import app.codec2.encode
import app.codec2.rotate
import app.util.DebugLog
import codec.ImageCompressionCodec
import com.quaronia.eqnqt.np.NPStringFog
import java.io.ByteArrayOutputStream
import java.io.OutputStream

internal class BitmapCompressor(
    override val type: Int
): ImageCompressionCodec {

    /**
     * Type 1 maps to PNG, 3 to WEBP, and any other value to JPEG.
     */
    private val format = when (type) {
        1 -> Bitmap.CompressFormat.PNG
        3 -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }

    override fun compressFile(
        context: Context,
        filepath: String,
        os: OutputStream,
        reqWidth: Int,
        reqHeight: Int,
        quality: Int,
        angle: Int,
        copyExif: Boolean,
        internalSampleSize: Int,
        internalRetries: Int
    ) {
        // Once retries are used up, the call returns without writing anything to os and without
        // raising an error.
        if (internalRetries <= 0)
            return

        // on out of memory, retry with a doubled sample size
        try {
            val bitmap0 = BitmapFactory.decodeFile(
                filepath,
                BitmapFactory.Options().apply {
                    inJustDecodeBounds = false // default
                    inPreferredConfig = Bitmap.Config.ARGB_8888 // default
                    inSampleSize = internalSampleSize
                }
            )

            // Recycled even when encoding throws, so the decoded pixels are released before any
            // retry.
            val buf = try {
                bitmap0.encode(reqWidth, reqHeight, quality, angle, type)
            } finally {
                bitmap0.recycle()
            }

            // Because && binds tighter than || and format is always one of the three listed
            // values, this branch is taken exactly when copyExif is false.
            if (!copyExif || format != Bitmap.CompressFormat.JPEG
                && format != Bitmap.CompressFormat.PNG
                && format != Bitmap.CompressFormat.WEBP) {
                os.write(buf)
                return
            }

            val exif = try {
                ExifCopier(filepath)
            } catch (e: Exception) {
                DebugLog.d(NPStringFog.decode("") + e)
                os.write(buf)
                return
            }
            exif.copyTo(context, ByteArrayOutputStream().apply {
                write(buf)
            }).toByteArray().also { os.write(it) }
        } catch (_: OutOfMemoryError) {
            System.gc()
            compressFile(
                context, filepath, os, reqWidth, reqHeight, quality, angle, copyExif, internalSampleSize * 2, internalRetries - 1
            )
        }
    }
    
    override fun compressBytes(
        context: Context,
        bytes: ByteArray,
        os: ByteArrayOutputStream,
        reqWidth: Int,
        reqHeight: Int,
        quality: Int,
        angle: Int,
        copyExif: Boolean,
        internalSampleSize: Int
    ) {
        val sWidthOrig = NPStringFog.decode("")
        val sHeightOrig = NPStringFog.decode("")
        val sRescale = NPStringFog.decode("")
        val sRatioWidth = NPStringFog.decode("")
        val sRatioHeight = NPStringFog.decode("")

        val bitmap0 = BitmapFactory.decodeByteArray(
            bytes,
            0,
            bytes.size,
            BitmapFactory.Options().apply {
                inJustDecodeBounds = false // default
                inPreferredConfig = Bitmap.Config.ARGB_8888 // default
                inSampleSize = internalSampleSize
            }
        )

        val compressed = try {
            ByteArrayOutputStream().apply {
                val wOrig = bitmap0.width.toFloat()
                val hOrig = bitmap0.height.toFloat()

                DebugLog.d(sWidthOrig + wOrig)
                DebugLog.d(sHeightOrig + hOrig)

                // Both axes are divided by the same rescale, which keeps the aspect ratio. For
                // example, 4000x3000 with rescale 2.5 gives 1600x1200, and toInt drops any
                // fraction.
                val rescale = bitmap0.computeScale(reqWidth, reqHeight)
                DebugLog.d(sRescale + rescale)

                val wScaled = wOrig / rescale
                val hScaled = hOrig / rescale

                DebugLog.d(sRatioWidth + wScaled)
                DebugLog.d(sRatioHeight + hScaled)

                val bmpScaled = Bitmap.createScaledBitmap(bitmap0, wScaled.toInt(), hScaled.toInt(), /*filter*/true)
                val bmpRotated = bmpScaled.rotate(angle)
                try {
                    bmpRotated.compress(format, quality, this)
                } finally {
                    // Intermediates are recycled only when they are distinct objects, so a step
                    // that returned its input is not recycled twice; bitmap0 is recycled
                    // separately below.
                    if (bmpRotated != bmpScaled)
                        bmpRotated.recycle()
                    if (bmpScaled != bitmap0)
                        bmpScaled.recycle()
                }

            }.toByteArray()
        } finally {
            bitmap0.recycle()
        }

        if (!copyExif || format != Bitmap.CompressFormat.JPEG
            && format != Bitmap.CompressFormat.PNG
            && format != Bitmap.CompressFormat.WEBP) {
            os.write(compressed)
            return
        }

        // EXIF is read from the original bytes, not the re-encoded ones. A failure to read it
        // still writes the compressed output.
        val exif = try {
            ExifCopier(bytes)
        } catch (e: Exception) {
            DebugLog.d(NPStringFog.decode("") + e)
            os.write(compressed)
            return
        }
        exif.copyTo(context, ByteArrayOutputStream().apply {
            write(compressed)
        }).toByteArray().also { os.write(it) }
    }
}
