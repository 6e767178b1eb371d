package app.analytics

import android.os.SystemClock
import app.media.ListenerSet

/** Sends camera and player events, each under a new id, and keeps them in order; player events go to [eventListeners] too. */
class EventDispatcher {
    private var lastId = 0
    val sent = ArrayList<Triple<Int, Int, Any>>()

    val eventListeners = ListenerSet()

    fun allocateId(): Int = ++lastId

    fun currentEventTime(): Long = SystemClock.elapsedRealtime()

    fun sendEvent(time: Long, type: Int, event: Any) {
        dispatch(allocateId(), type, event)
        eventListeners.sendEvent(type, event)
    }

    fun dispatch(id: Int, type: Int, payload: Any) {
        sent.add(Triple(id, type, payload))
    }
}
