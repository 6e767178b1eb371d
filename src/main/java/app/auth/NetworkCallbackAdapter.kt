package app.auth

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/** Tells [onChange] when a network comes, goes or changes its capabilities. */
class NetworkCallbackAdapter(private val onChange: Runnable) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = onChange.run()

    override fun onLost(network: Network) = onChange.run()

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = onChange.run()
}
