package app.messaging

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.http.TaskImpl
import errors.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A request submitted through ResourceHolder goes over Messenger to the messaging service and ends with its reply. */
@RunWith(RobolectricTestRunner::class)
class ResourceHolderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshHolder() {
        ResourceHolder.instance = null
    }

    private fun await(task: TaskImpl) {
        val end = System.currentTimeMillis() + 10_000
        while (!task.isComplete && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(task.isComplete)
    }

    @Test
    fun theServiceRepliesToARequest() {
        val received = mutableListOf<Message>()
        // the messaging service: answers each request with a bundle, under the (hidden, blank) key the client reads
        val service = Messenger(Handler(Looper.getMainLooper()) { request ->
            received += Message.obtain(request)
            val reply = Message.obtain().apply {
                arg1 = request.arg1
                data = Bundle().apply { putBundle("", Bundle().apply { putString("token", "t1") }) }
            }
            request.replyTo.send(reply)
            true
        })
        // the bind intent's action and package are hidden (blank): the test binds it to the service as the system would
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("services", "MessagingService"), service.binder)
        val params = Bundle().apply { putString("sender", "s1") }
        val task = ResourceHolder.getInstance(app).submitRequest(PendingRequest(7, 2, params, 1))
        await(task)
        assertTrue(task.isSuccessful)
        assertEquals("t1", (task.result as Bundle).getString("token"))
        assertEquals(2, received.single().what)
        assertEquals(7, received.single().arg1)
        assertEquals("s1", received.single().data.getBundle("")!!.getString("sender"))
    }

    @Test
    fun aRefusedBindingFailsTheRequest() {
        shadowOf(app).declareActionUnbindable("")
        val task = ResourceHolder.getInstance(app).submitRequest(PendingRequest(8, 2, Bundle(), 1))
        await(task)
        assertTrue(task.exception is ServiceException)
    }
}
