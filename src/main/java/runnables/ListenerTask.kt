package runnables

import media.AudioSinkListener

/** Kind 19: tells the [listener] that its audio track has been released. */
class ListenerTask(val listener: AudioSinkListener?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 19) listener?.onReleased()
    }
}
