/*
 * Tokens are equal by name, and the shared generator hands out atomically increasing longs,
 * starting from one.
 */
package registry

import java.util.concurrent.atomic.AtomicLong

/** Names a registration. */
data class Token(val name: String) {
    companion object {
        @JvmField
        val generator = Generator()
    }

    class Generator {
        private val last = AtomicLong()

        fun next(): Long = last.incrementAndGet()
    }
}
