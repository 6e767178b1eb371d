package transport

import events.Event

/** A backend events are sent to; it adds what it needs to each event first. */
fun interface EventBackend {
    fun decorate(event: Event): Event
}
