package app.async

/** The camera state machine's events are the player's state events. */
typealias StateEvent = camera.StateEvent
