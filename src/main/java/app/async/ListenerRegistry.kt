/*
 * Maps camera ID keys to sessions under a lock and forwards flag events to listeners.
 */
package app.async

import app.camera.util.CameraIdKey
import app.camera.util.NamedFlag

class ListenerRegistry {
    val lock = Any()
    internal val entries = LinkedHashMap<CameraIdKey, Session>()

    fun dispatchEvent(i: Int, kname: String, value: Boolean) {
        // Only the lookup holds the lock, so the listener runs unlocked. Unknown names return
        // silently.
        val session = synchronized(lock) { entries[CameraIdKey(kname)] } ?: return
        session.listener.onEvent(NamedFlag(i, value))
    }
}
