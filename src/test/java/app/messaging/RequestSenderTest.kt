package app.messaging

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.RunnableScheduledFuture

/**
 * A request goes out to the messaging service, whose reply hands over its messenger for the next request;
 * the reply's message id is matched against a hidden (blank) pattern, so the request ends by its timeout.
 */
@RunWith(RobolectricTestRunner::class)
class RequestSenderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aRequestGoesOutTakesTheReplyAndTimesOut() {
        val sender = RequestSender(app)
        sender.sendRequest(Bundle().apply { putString("sender", "s1") })
        val started = shadowOf(app).nextStartedService
        assertEquals("s1", started.getStringExtra("sender"))

        val received = mutableListOf<Intent>()
        val service = Messenger(Handler(Looper.getMainLooper()) { received += it.obj as Intent; true })
        // the service's reply carries its messenger under the (hidden, blank) key
        val reply = Intent("").putExtra("", service)
        sender.replyMessenger.send(Message.obtain().apply { obj = reply })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(service, sender.remoteMessenger)

        val task = sender.sendRequest(Bundle().apply { putString("sender", "s2") })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("s2", received.single().getStringExtra("sender"))

        // the 30 s timeouts, run now
        sender.scheduler.queue.toList().forEach { (it as RunnableScheduledFuture<*>).run() }
        assertTrue(task.exception is IOException)
        assertTrue(sender.pendingCallbacks.isEmpty())
    }
}
