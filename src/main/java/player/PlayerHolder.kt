package player

import android.os.Handler
import android.os.Looper
import app.camera.StreamConfig
import camera.StateEvent
import media.VideoSizeInfo

/** Holds a player's controller, whose state changes are posted to its event listeners. */
class PlayerHolder(val controller: Controller) {
    class Controller(val state: State)

    /**
     * A player's state: muted, its video size and stream, the listeners of its frames, and where its events go
     * ([events] and [listeners] post to the same listener; [dispatcher] sends the analytics events).
     */
    class State(val events: Events) {
        var muted = false
        var videoSize: VideoSizeInfo? = null
        var streamConfig: StreamConfig? = null
        val frameListeners = ArrayList<(Any?) -> Unit>()
        val listeners: Events get() = events
        val dispatcher = EventDispatcher()
    }

    /** Posts state events to a listener on the main thread. */
    class Events(val listener: (Int, Any) -> Unit) {
        private val handler = Handler(Looper.getMainLooper())

        fun post(what: Int, event: StateEvent) {
            handler.post { listener(what, event) }
        }

        fun send(what: Int, event: Any) {
            handler.post { listener(what, event) }
        }
    }
}
