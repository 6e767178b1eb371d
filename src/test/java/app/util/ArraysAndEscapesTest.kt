package app.util

import androidx.datastore.preferences.protobuf.ByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Long-array joining and the byte escaper's printable and octal branches. */
class ArraysAndEscapesTest {
    @Test
    fun concatKeepsOrderAcrossArrays() {
        assertArrayEquals(longArrayOf(1, 2, 3), LongArrays.concat(longArrayOf(1), longArrayOf(), longArrayOf(2, 3)))
    }

    @Test
    fun printableBytesStayAndOthersBecomeOctal() {
        val bytes = ByteString(byteArrayOf('a'.code.toByte(), 1, 0xFF.toByte(), '~'.code.toByte()))
        assertEquals("a\\001\\377~", BytesEscaper.escapeBytes(bytes))
    }
}
