package app.media

import java.lang.ref.WeakReference

/** Tells its listener (held weakly) of the network type that [networkMonitor] finds. */
class NetworkTypeReceiver(listener: Any, val networkMonitor: Monitor) {
    val listenerRef = WeakReference(listener)

    fun interface Monitor {
        fun currentNetworkType(): Int
    }
}
