package handlers

import futureutils.FutureCallback
import recording.RecordingTask

/**
 * Told of a future's outcome for [owner]; kind 20: the encoder session that [target] started for a recording
 * ([owner], a [RecordingTask]) is its engine's encoder config once started.
 */
class MultiCallback(val owner: Any?, val target: Any?, val kind: Int, val flag: Boolean) : FutureCallback {
    var value: Any? = null
    var error: Throwable? = null

    override fun onSuccess(value: Any?) {
        this.value = value
    }

    override fun onFailure(error: Throwable) {
        this.error = error
        if (kind == 20) (owner as RecordingTask).engine.reconfigure = true
    }
}
