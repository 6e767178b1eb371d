package app.async

/** What an entry is read for. */
class EventContext(val reason: String)
