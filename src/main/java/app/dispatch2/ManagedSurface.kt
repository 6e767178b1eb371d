package app.dispatch2

import android.util.Log
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/** A surface that counts its uses; [closeFuture] completes once it is closed and no longer in use. */
class ManagedSurface {
    val lock = Any()
    var closed = false
    var useCount = 0
    val closeFuture = CompletableFuture<Unit>()

    init {
        activeCount.incrementAndGet()
        totalCount.incrementAndGet()
    }

    fun logCounts(active: Int, total: Int, message: String) {
        Log.d("ManagedSurface", "$message $active/$total $this")
    }

    companion object {
        @JvmField
        val minimumSize = android.util.Size(0, 0)

        @JvmField
        val activeCount = AtomicInteger()

        @JvmField
        val totalCount = AtomicInteger()
    }
}
