package media

import android.os.Handler
import android.os.Looper
import java.util.zip.Inflater

/** Media utilities. */
object MediaUtil {
    /** A handler on [looper], or on this thread's looper (the main one if it has none). */
    @JvmStatic
    fun createHandler(looper: Looper?): Handler = Handler(looper ?: Looper.myLooper() ?: Looper.getMainLooper())

    /** Inflates [input]'s remaining bytes into [output]; false if they are not zlib data. */
    @JvmStatic
    fun inflate(input: ByteReader, output: ByteReader, inflater: Inflater): Boolean {
        if (input.bytesLeft() <= 0) {
            return false
        }
        if (output.data.size < input.bytesLeft()) {
            output.reset(0, ByteArray(input.bytesLeft() * 2))
        }
        inflater.setInput(input.data, input.position, input.bytesLeft())
        try {
            var written = 0
            while (true) {
                written += inflater.inflate(output.data, written, output.data.size - written)
                if (inflater.finished()) {
                    output.reset(written, output.data)
                    return true
                }
                if (inflater.needsDictionary() || inflater.needsInput()) {
                    return false
                }
                if (written == output.data.size) {
                    output.reset(0, output.data.copyOf(output.data.size * 2))
                }
            }
        } catch (e: java.util.zip.DataFormatException) {
            return false
        } finally {
            inflater.reset()
        }
    }
}
