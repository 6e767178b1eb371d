/*
 * Sends a broadcast with a title extra to the app's own package, then polls Robolectric's record
 * of started services for up to 5 s, 20 ms apart, until the push service appears with that extra
 * carried over.
 */
package app.messaging

import android.app.Application
import android.content.Intent
import com.quaronia.eqnqt.MingshenghuiHmsMessageService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push broadcast reaches the manifest's receiver, which hands the message to the app's push service. */
@RunWith(RobolectricTestRunner::class)
class PushReceiverTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun broadcastMessageStartsPushService() {
        app.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName).putExtra("title", "Hello"))
        // Idling the main looper delivers the broadcast to the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 5_000
        while (started == null && System.currentTimeMillis() < deadline) {
            // nextStartedService removes what it returns, so each poll sees only starts not yet
            // taken.
            started = shadowOf(app).nextStartedService
            if (started == null) Thread.sleep(20)
        }
        assertNotNull(started)
        assertEquals(MingshenghuiHmsMessageService::class.java.name, started!!.component!!.className)
        assertEquals("Hello", started.getStringExtra("title"))
    }
}
