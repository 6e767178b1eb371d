package player

import android.media.MediaPlayer

/** A player of the audio plugin: its [engine], its state, and where its events go ([eventHandler]). */
class ManagedPlayer(@JvmField val eventHandler: Events) {
    @JvmField var engine: MediaPlayer? = null
    @JvmField var playing = false
    @JvmField var prepared = false

    /** Sends a player's events to the Dart side. */
    fun interface Events {
        fun send(name: String, arguments: Map<String, Any?>)
    }
}
