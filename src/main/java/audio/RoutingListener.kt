package audio

import android.media.AudioRouting

/** Told when an audio track's output device changes; keeps the device the [owner]'s track now plays on. */
class RoutingListener(val owner: Any?) : AudioRouting.OnRoutingChangedListener {
    @JvmField
    var routedDevice: Any? = null

    override fun onRoutingChanged(router: AudioRouting) {
        routedDevice = router.routedDevice
    }
}
