package app.events

/** An event handed to a set of listeners, by [kind]. */
class ListenerEvent(val kind: Int)
