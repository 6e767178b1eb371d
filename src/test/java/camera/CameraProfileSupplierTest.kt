package camera

import app.dispatch2.CandidateBuilder
import app.dispatch2.ImageFormat
import app.dispatch2.Resolution
import app.settings.Defaults
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The camera profile supplier's stream combinations and its settings. */
@RunWith(RobolectricTestRunner::class)
class CameraProfileSupplierTest {
    @Test
    fun streamCombinationsAndDefaults() {
        @Suppress("UNCHECKED_CAST")
        val combos = CameraProfileSupplier(12).invoke() as List<CandidateBuilder>
        // Two single 16:9 streams, then nine size pairs in each of the four format pairs.
        assertEquals(2 + 9 * 4, combos.size)
        assertEquals(Resolution.S1080P_16_9, combos[0].streams.single().resolution)
        assertEquals(listOf(ImageFormat.PRIV, ImageFormat.YUV), combos[3].streams.map { it.format })
        // The system property is read through a hidden class name: no bits are set.
        assertEquals(emptySet<Int>(), CameraProfileSupplier(18).invoke())
        // The settings' tags are hidden: all blank, so one.
        assertEquals(setOf(""), Defaults.DEFAULT.keys)
        assertEquals(5, Defaults.DEFAULT.limit)
    }
}
