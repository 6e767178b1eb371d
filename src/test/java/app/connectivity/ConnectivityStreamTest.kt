/*
 * Starts MainActivity under Robolectric and talks to the connectivity channel through the Flutter
 * engine's Dart executor: a listen call makes the plugin send the current transport list, a
 * network callback it registers sends a fresh list on each change, and cancel unregisters that
 * callback. A Dart-side handler on the same channel collects the messages sent.
 */
package app.connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.quaronia.eqnqt.MainActivity
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The connectivity stream that MainActivity's ConnectivityPlugin sets on its event channel (dispatch4.TaskRunnable kind 27). */
@RunWith(RobolectricTestRunner::class)
class ConnectivityStreamTest {
    @Test
    fun listeningSendsTheTransportsAndEachChange() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val executor = activity.flutterEngine.dartExecutor
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        // With no capabilities for the active network, the first message reports the one transport
        // "none".
        shadowOf(manager).setNetworkCapabilities(network, null)
        val events = mutableListOf<Any?>()
        executor.setDartHandler(ConnectivityPlugin.CHANNEL) { message, _ -> events += message }

        executor.dispatchFromDart(ConnectivityPlugin.CHANNEL, MethodCall("listen", null), null)
        // Idling runs the work the listen call left on the main looper before the messages are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(listOf("none"))), events)

        // Wi-Fi comes up: the registered callback sends the new transports.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(network, wifi)
        // Calling onAvailable on each registered callback plays the system's part in reporting the
        // change.
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf("wifi")), events.last())

        // After cancel, no callback is left registered.
        executor.dispatchFromDart(ConnectivityPlugin.CHANNEL, MethodCall("cancel", null), null)
        assertEquals(0, shadowOf(manager).networkCallbacks.size)
    }
}
