package player

import app.delegate.TaggedDelegate

/** The [current] entry of a player's requests and the delegate ([tagged]) whose list holds the player. */
class HttpHelper {
    @JvmField
    var current: Any? = null

    @JvmField
    var tagged: TaggedDelegate? = null
}
