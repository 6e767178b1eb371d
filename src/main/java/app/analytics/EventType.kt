package app.analytics

/** The type of an analytics event. */
class EventType(val type: Int)
