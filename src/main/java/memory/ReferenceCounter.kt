package memory

import android.graphics.Bitmap
import java.util.IdentityHashMap

/** Counts the holders of each bitmap. */
class ReferenceCounter {
    private val counts = IdentityHashMap<Bitmap, Int>()

    @Synchronized
    fun retain(bitmap: Bitmap) {
        counts[bitmap] = (counts[bitmap] ?: 0) + 1
    }
}
