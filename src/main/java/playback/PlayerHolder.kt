package playback

import android.os.Handler

/** A player's [handler] (null once released) and the header value last posted to it. */
class PlayerHolder(@JvmField val handler: Handler?) {
    @JvmField
    var headerValue = 0L
}
