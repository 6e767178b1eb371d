package mediacodec

import android.os.Handler

/** A video renderer; its [eventDispatcher] tells the listener of its events on the listener's handler. */
class VideoRenderer(@JvmField val eventDispatcher: EventDispatcher) {
    class EventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: Listener?)

    fun interface Listener {
        fun onVideoCodecError(error: Exception)
    }
}
