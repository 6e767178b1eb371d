package player

import android.os.Handler
import android.os.Looper
import camera.StateEvent

/** Holds a player's controller, whose state changes are posted to its event listeners. */
class PlayerHolder(val controller: Controller) {
    class Controller(val state: State)

    class State(val events: Events) {
        var muted = false
    }

    /** Posts state events to a listener on the main thread. */
    class Events(val listener: (Int, StateEvent) -> Unit) {
        private val handler = Handler(Looper.getMainLooper())

        fun post(what: Int, event: StateEvent) {
            handler.post { listener(what, event) }
        }
    }
}
