package player

import app.camera.zoom.CameraIdentity

/**
 * Sends a player's events to its listeners: each event is the event's target (the current camera, or the active one
 * of [tracker]), its type and the listener call; [sent] keeps them in order.
 */
class EventDispatcher {
    val tracker = Tracker()
    val sent = ArrayList<Triple<Any?, Int, Any>>()

    class Tracker {
        @Volatile
        var active: Any? = null
    }

    fun currentTarget(): Any? = tracker.active

    fun targetFor(camera: CameraIdentity): Any = camera

    fun dispatch(target: Any?, type: Int, call: Any) {
        synchronized(sent) { sent.add(Triple(target, type, call)) }
    }
}
