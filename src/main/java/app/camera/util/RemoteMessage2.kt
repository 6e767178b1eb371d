package app.camera.util

/**
 * The context of a playback event: what the analytics listener's callbacks are told about.
 * A camera request names it too: its [streams] by stream id ([UnsignedInt]).
 */
class RemoteMessage2(@JvmField val streams: Map<*, *> = emptyMap<Any, Any>()) {
    fun r(): Map<*, *> = streams
}
