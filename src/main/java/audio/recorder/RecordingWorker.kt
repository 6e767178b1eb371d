package audio.recorder

import java.util.concurrent.atomic.AtomicBoolean

/** The recording thread's state: paused when asked, resumed from pause. */
class RecordingWorker {
    var thread: Thread? = null
    val pauseRequested = AtomicBoolean(false)
    val isPaused = AtomicBoolean(false)
    private val active = AtomicBoolean(true)

    fun isActive(): Boolean = active.get()

    fun stop() {
        active.set(false)
    }

    fun resume() {
        pauseRequested.set(false)
        isPaused.set(false)
    }
}
