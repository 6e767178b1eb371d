package app.async

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/** The camera app's shared helpers: [awaiter] waits until no work is under way. */
class AppUtils {
    val awaiter = Awaiter()

    class Awaiter {
        private val busy = MutableStateFlow(0)

        fun begin() {
            busy.value++
        }

        fun end() {
            busy.value--
        }

        suspend fun awaitIdle() {
            busy.first { it == 0 }
        }
    }
}
