package runnables

import encoder.EncoderCodecCallback

/** Runs the action of [kind] on [target]: 23 stops an encoder's codec callback. */
class IndexedRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            23 -> (target as EncoderCodecCallback).stopped = true
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
