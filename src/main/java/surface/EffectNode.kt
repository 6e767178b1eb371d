package surface

import java.util.concurrent.atomic.AtomicBoolean

/** A node that applies an effect to its [input] surface; [released] once [release] ran. */
class EffectNode {
    @JvmField
    val released = AtomicBoolean(false)

    @JvmField
    var input: SurfaceRequest? = null

    fun release() {
        released.set(true)
    }

    /** Runs [action], or [fallback] if the node was released meanwhile or the action fails. */
    fun runSafely(action: Runnable, fallback: Runnable) {
        if (released.get()) {
            fallback.run()
            return
        }
        try {
            action.run()
        } catch (e: RuntimeException) {
            fallback.run()
        }
    }
}
