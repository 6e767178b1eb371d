package app.player

import app.media.MediaEvent

/** Controls a player: handles its media events in order. */
class PlayerController {
    val handled = ArrayList<MediaEvent>()

    fun handle(event: MediaEvent) {
        handled.add(event)
    }
}
