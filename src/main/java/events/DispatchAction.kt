package events

/** A listener call of kind [kind] for the event's [target], carrying [payload]. */
class DispatchAction(val kind: Int, val target: Any?, val payload: Any?)
