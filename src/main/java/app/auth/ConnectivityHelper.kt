/*
 * Keeps one process-wide holder of the ConnectivityManager and turns network capabilities into
 * transport names. getInstance builds the holder once from the application context, so an activity
 * passed in is not kept.
 */
package app.auth

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The app's connectivity [manager], and the transports of a network by name. */
class ConnectivityHelper private constructor(context: Context) {
    val manager: ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    companion object {
        @Volatile
        private var instance: ConnectivityHelper? = null

        /**
         * Synchronized so that two first callers can't each build an instance; later calls return
         * the stored one.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ConnectivityHelper =
            instance ?: ConnectivityHelper(context.applicationContext).also { instance = it }

        /** The transports of a network with these [capabilities]: "none" without a network. */
        @JvmStatic
        fun describeTransports(capabilities: NetworkCapabilities?): List<String> {
            // A network without internet capability also counts as none.
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return listOf("none")
            }
            val names = listOf(
                NetworkCapabilities.TRANSPORT_WIFI to "wifi",
                NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
                NetworkCapabilities.TRANSPORT_VPN to "vpn",
                NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
                NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
            )
            // Example: Wi-Fi plus VPN gives [wifi, vpn] in table order; an internet network with
            // none of these transports gives [other].
            val transports = names.filter { capabilities.hasTransport(it.first) }.map { it.second }
            return transports.ifEmpty { listOf("other") }
        }
    }
}
