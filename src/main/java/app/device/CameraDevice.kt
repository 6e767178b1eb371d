package app.device

import app.analytics.EventDispatcher

/** A camera device: its channels and the dispatcher of its events. */
class CameraDevice(@JvmField val channels: Array<Channel>) {
    @JvmField val dispatcher = EventDispatcher()

    /** A channel and what is known of it. */
    class Channel(@JvmField val info: Any?)
}
