package async

import kotlinx.coroutines.cancel

/** A coroutine scope that a camera part owns and closes with it. */
class CoroutineScope(val scope: kotlinx.coroutines.CoroutineScope) {
    fun close() = scope.cancel()
}
