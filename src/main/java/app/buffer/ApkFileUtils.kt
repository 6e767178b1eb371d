/*
 * Reads from a byte array through one cursor, position. Each read advances the cursor by what it
 * consumed. No bounds are checked beyond the array's own, so reading past the end throws.
 */
package app.buffer

import java.nio.charset.Charset

/** Reads big-endian values from [data], from its [position] on. */
class ApkFileUtils(private val data: ByteArray) {
    var position = 0
        private set

    fun readInt(): Int {
        var value = 0
        // Masking with 0xFF stops sign extension. For example, the bytes 0x01 0x02 0x03 0x04 give
        // 0x01020304.
        repeat(4) { value = (value shl 8) or (data[position++].toInt() and 0xFF) }
        return value
    }

    fun readString(length: Int, charset: Charset): String {
        val text = String(data, position, length, charset)
        position += length
        return text
    }

    fun readBytes(offset: Int, length: Int, target: ByteArray) {
        System.arraycopy(data, position, target, offset, length)
        position += length
    }
}
