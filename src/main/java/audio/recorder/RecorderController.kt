package audio.recorder

import audio.PauseMode
import java.util.concurrent.atomic.AtomicBoolean

/** The audio recorder's control: its running [worker] and the [config] it records with. */
class RecorderController {
    var worker: RecordingWorker? = null
    var config: RecordConfig? = null

    /** How a recording is made. */
    class RecordConfig(val pauseMode: PauseMode)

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
}
