/*
 * Schedules a RequestTimer's timeout on its own handler, then moves the main looper's clock to see
 * the timeout fire or find the request already answered. Each outcome is read back from the
 * messages logged under the RequestTimer tag.
 */
package app.core3

import android.os.Looper
import app.auth.Background
import app.auth.LicenseStore
import app.auth.TypedStore
import app.dispatch4.TaskRunnable
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The JS request's timeout as VerifyBridge.transmitRequestUniversal sets it: dispatch4.TaskRunnable kind 22 on a RequestTimer. */
@RunWith(RobolectricTestRunner::class)
class RequestTimeoutTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LicenseStore.appContext = context // as VerifyBridge's constructor sets it
    }

    private fun startTimer(): RequestTimer {
        val timer = RequestTimer(context, 8000, TypedStore(64))
        // The delay is the timer's own timeoutMs, 8000 here, so the post fires exactly when the
        // timeout is due.
        timer.handler.postDelayed(TaskRunnable(timer, 22), timer.timeoutMs.toLong())
        return timer
    }

    private fun results() = ShadowLog.getLogsForTag("RequestTimer").map { it.msg }

    /**
     * Queues a task on Background and waits up to 5 s for it to run, before the store is read.
     */
    private fun awaitBackground() {
        val done = CountDownLatch(1)
        Background.run { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun unansweredRequestTimesOutAndIsReported() {
        val timer = startTimer()
        // 7999 ms is one short of the 8000 ms timeout, so the request is still open; the next 1 ms
        // reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999))
        assertFalse(timer.finished)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(timer.finished)
        assertEquals(listOf("request of 8000 ms finished: 200025 "), results())
        // The report is due (none was made before): its time is stamped.
        awaitBackground()
        assertTrue(LicenseStore.readLong("") > 0)
    }

    @Test
    fun answeredRequestCancelsItsTimeout() {
        val timer = startTimer()
        timer.finish(0, "ok")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("request of 8000 ms finished: 0 ok"), results())
    }
}
