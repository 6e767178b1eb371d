package app.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import wrapper.NoKey

/** Keyed bytes compare by content; timestamped keys by key and time. */
class ValueEqualityTest {
    @Test
    fun valuesCompareByContent() {
        val keys = listOf("k")
        assertEquals(KeyedBytes(byteArrayOf(1, 2), keys), KeyedBytes(byteArrayOf(1, 2), keys))
        assertEquals(KeyedBytes(byteArrayOf(1, 2), keys).hashCode(), KeyedBytes(byteArrayOf(1, 2), keys).hashCode())
        assertNotEquals(TimestampedKey(NoKey, 1), TimestampedKey(NoKey, 2))
    }
}
