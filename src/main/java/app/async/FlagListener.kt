package app.async

import app.camera.util.NamedFlag

/** Told of a session's camera flag events. */
fun interface FlagListener {
    fun onEvent(flag: NamedFlag)
}
