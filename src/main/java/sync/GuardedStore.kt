package sync

import events.Event
import events.TransportContext

/** The events waiting to be sent, by transport context; changed only in critical sections. */
class GuardedStore {
    val events = ArrayList<Pair<TransportContext, Event>>()

    @Synchronized
    fun runCritical(section: Runnable) = section.run()

    fun persist(context: TransportContext, event: Event) {
        events.add(context to event)
    }
}
