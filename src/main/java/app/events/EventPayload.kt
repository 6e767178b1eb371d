package app.events

/** An event's listener call, by [kind]. */
class EventPayload(val kind: Int)
