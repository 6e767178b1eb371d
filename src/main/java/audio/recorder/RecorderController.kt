package audio.recorder

import audio.PauseMode

/** The audio recorder's control: its running [worker] and the [config] it records with. */
class RecorderController {
    var worker: RecordingWorker? = null
    var config: RecordConfig? = null

    /** How a recording is made. */
    class RecordConfig(val pauseMode: PauseMode)
}
