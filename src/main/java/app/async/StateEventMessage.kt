package app.async

/** A state event queued for the state machine. */
class StateEventMessage(val event: StateEvent)
