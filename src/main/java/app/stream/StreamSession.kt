package app.stream

import encoder.EncoderState
import java.util.concurrent.ConcurrentLinkedQueue

/** An encoder stream: its [state], the inputs queued for it and what it drained. */
class StreamSession(@JvmField val tag: String) {
    @JvmField var state = EncoderState.CONFIGURED
    @JvmField val queue = ConcurrentLinkedQueue<Int>()
    @JvmField val drained = ArrayList<Int>()

    fun drain() {
        while (true) drained.add(queue.poll() ?: return)
    }
}
