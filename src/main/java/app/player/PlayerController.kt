package app.player

import app.analytics.EventDispatcher
import app.media.MediaEvent

/** Controls a player: handles its media events in order; reports to its [analytics]. */
class PlayerController {
    val handled = ArrayList<MediaEvent>()
    val analytics = EventDispatcher()

    fun handle(event: MediaEvent) {
        handled.add(event)
    }
}
