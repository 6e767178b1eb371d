package app.media

import app.player.PlayerCore

/** Kind 0: tells the [notifier]'s listeners the new audio session id. */
class NotifierTask(val notifier: PlayerCore.AudioSessionNotifier, val sessionId: Int, val kind: Int) : Runnable {
    override fun run() {
        for (listener in notifier.listeners.toList()) listener(sessionId)
    }
}
