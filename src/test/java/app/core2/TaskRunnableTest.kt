/*
 * Builds each target by hand and runs a TaskRunnable over it with a value and a kind, then reads
 * the effect: kind 1 sets a capture session's progress, kind 3 moves a zoom step and kind 6 hands
 * a value to a stream session.
 */
package app.core2

import app.camera.tasks.RequestCallback2
import app.jobs.TaskHolder
import app.stream.PendingRequest
import app.stream.StreamSession
import app.zoom.ZoomStep
import encoder.EncoderState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import task.CaptureCallbacks
import task.CaptureSession

/** The camera jobs of app.core2.TaskRunnable: progress, zoom steps and stream inputs. */
@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    @Test
    fun progressZoomStepsAndStreamInputs() {
        // The first CaptureCallbacks argument runs each task at once, so progress is already set
        // when run returns.
        val session = CaptureSession(1, null, null, CaptureCallbacks({ it.run() }, null, null))
        TaskRunnable(TaskHolder(RequestCallback2(session)), 40, 1).run()
        assertEquals(40, session.progress)

        val zoom = ZoomStep(0, 10)
        TaskRunnable(zoom, 37, 3).run()
        assertEquals(30, zoom.current)

        val stream = StreamSession("encoder")
        TaskRunnable(PendingRequest(stream, false), 5, 6).run() // configured: not taken
        stream.state = EncoderState.STARTED
        TaskRunnable(PendingRequest(stream, false), 6, 6).run()
        TaskRunnable(PendingRequest(stream, true), 7, 6).run() // failed: dropped
        assertEquals(listOf(6), stream.drained)
    }
}
