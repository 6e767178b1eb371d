package scheduling

import sync.GuardedStore
import transport.EventBackend
import java.util.logging.Logger

/** Schedules events for their backends (by name, in [backendRegistry]) by storing them in [eventStore]. */
class TransportScheduler(val backendRegistry: Map<String, EventBackend>, val eventStore: GuardedStore) {
    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(TransportScheduler::class.java.name)
    }
}
