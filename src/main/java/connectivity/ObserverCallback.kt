package connectivity

import android.net.ConnectivityManager
import android.net.Network
import app.auth.SecureKeyManager

/** Kind 0: hands network changes to the [observer] (a SecureKeyManager of kind 20). */
class ObserverCallback(private val observer: SecureKeyManager, private val kind: Int) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = SecureKeyManager.onConnectivityChange(observer, network, true)

    override fun onLost(network: Network) = SecureKeyManager.onConnectivityChange(observer, network, false)
}
