package player

import playback.PlayerHolder

/** Sets the [holder]'s header value on its handler's thread. */
class HeaderUpdateTask(private val holder: PlayerHolder, private val value: Long) : Runnable {
    override fun run() {
        holder.headerValue = value
    }
}
