package encoder

import android.graphics.Bitmap
import java.io.Closeable
import java.io.FileOutputStream
import java.io.OutputStream

/** Encodes bitmaps of [width] x [height] as JPEG at [quality] into the file at [path]. */
class JpegStreamEncoder(path: String, val width: Int, val height: Int, val quality: Int) : Closeable {
    var started = false

    @JvmField
    val encoder = Encoder(path)

    /** The encoding stage: its codec opens the output when started. */
    class Encoder(path: String) {
        @JvmField
        val codec = Codec(path)
    }

    class Codec(private val path: String) {
        var output: OutputStream? = null

        fun start() {
            check(output == null) { "started twice" }
            output = FileOutputStream(path)
        }
    }

    fun encode(bitmap: Bitmap) {
        val out = checkNotNull(encoder.codec.output) { "not started" }
        require(bitmap.width == width && bitmap.height == height) { "${bitmap.width}x${bitmap.height}" }
        check(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) { "not encoded" }
    }

    fun finish() {
        encoder.codec.output?.flush()
    }

    override fun close() {
        encoder.codec.output?.close()
    }
}
