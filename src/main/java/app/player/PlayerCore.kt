package app.player

import android.content.Context

/** A player's core: its application context and who is told of its audio session. */
class PlayerCore(val appContext: Context, val audioSessionNotifier: AudioSessionNotifier) {
    /** Tells its listeners, through its [eventHandler], of the audio session id. */
    class AudioSessionNotifier(val eventHandler: Any) {
        var sessionId = 0
        val listeners = ArrayList<(Int) -> Unit>()
    }
}
