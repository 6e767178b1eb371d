package events

/** An event to send, with its [payload]. */
class Event(val payload: Any?, val metadata: Map<String, String> = emptyMap())
