package app.camera

import P.h1_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Tells the error listeners of a session configuration that its surface must be set up again. */
class SessionConfigNotifier(
    private val config: h1_2?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val config = config ?: return
        for (listener in config.errorListeners) {
            listener.onError(config, SURFACE_NEEDS_RESET)
        }
    }

    companion object {
        const val SURFACE_NEEDS_RESET = 1
    }
}
