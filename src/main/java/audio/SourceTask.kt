package audio

import android.media.AudioRecord
import recording.AudioStateCallback
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Sets up the audio [input] that a recording reads. */
class SourceTask(val input: Input) {
    /** An audio recorder and who is told whether it is silenced. */
    class Input(val audioRecord: AudioRecord) {
        val released = AtomicBoolean(false)
        var prepared = false
        var callback: AudioStateCallback? = null
        var callbackExecutor: Executor? = null
        var recordingCallback: RecordingCallback? = null

        fun prepare() {
            prepared = true
        }
    }
}
