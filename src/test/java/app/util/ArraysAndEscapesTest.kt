/*
 * Tests the long-array concatenation, the int parsing and list helpers, and the byte escaper,
 * which keeps printable bytes and writes the others as octal escapes.
 */
package app.util

import androidx.datastore.preferences.protobuf.ByteString
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** Long- and int-array helpers and the byte escaper's printable and octal branches. */
class ArraysAndEscapesTest {
    @Test
    fun concatKeepsOrderAcrossArrays() {
        // Arrays are joined in argument order, and an empty array in the middle adds nothing.
        assertArrayEquals(longArrayOf(1, 2, 3), LongArrays.concat(longArrayOf(1), longArrayOf(), longArrayOf(2, 3)))
    }

    @Test
    fun intParsingRefusesOverflowAndNonDigits() {
        assertEquals(Int.MIN_VALUE, IntArrays.tryParseInt("-2147483648"))
        // 2147483648 is one past Int.MAX_VALUE, so the parser returns null instead of wrapping;
        // "-2147483648" still fits.
        assertEquals(null, IntArrays.tryParseInt("2147483648"))
        assertEquals(null, IntArrays.tryParseInt("1a"))
        assertArrayEquals(intArrayOf(4, 5), IntArrays.toIntArray(IntArrays.asList(4, 5)))
    }

    @Test
    fun printableBytesStayAndOthersBecomeOctal() {
        val bytes = ByteString(byteArrayOf('a'.code.toByte(), 1, 0xFF.toByte(), '~'.code.toByte()))
        // Byte 1 becomes \001 and 0xFF becomes \377 (3·64 + 7·8 + 7 = 255).
        assertEquals("a\\001\\377~", BytesEscaper.escapeBytes(bytes))
    }
}
