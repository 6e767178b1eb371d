/*
 * These tests cover the session glue around CacheSession: LazySession, the RenderPipeline queue
 * lambdas and ViewStateHolder. hostSession builds a dynamic proxy that logs each method name and
 * answers every Deferred-returning method with a deferred already completed with that method's
 * name. Awaiting a result therefore shows which request reached the session. The tests run inside
 * runBlocking so that lambdas taking a CoroutineScope get the blocking scope.
 */
package app.cache2

import app.model.ViewState
import app.render.Renderer
import capture.CaptureError
import java.lang.reflect.Proxy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The camera graph's session glue: the lazy session, the request queue and the view state. */
@RunWith(RobolectricTestRunner::class)
class CameraGraphTest {
    /** The camera host's session: each request answers with its name; closing is recorded. */
    private fun hostSession(calls: MutableList<String>) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CacheSession::class.java)) { _, method, _ ->
        calls += method.name
        // The Deferred check comes first, so any request method is answered by name. awaitReady
        // returns true so that readiness waits pass at once, and every other method returns Unit.
        when {
            method.returnType == Deferred::class.java -> CompletableDeferred<Any?>(method.name)
            method.name == "awaitReady" -> true
            else -> Unit
        }
    } as CacheSession

    @Test
    fun lazySessionResolvesItsSessionOnceAndForwards() = runBlocking {
        val calls = mutableListOf<String>()
        var made = 0
        // The inline executor runs forwarded work at once, and made counts each time the session
        // factory is called.
        val session = LazySession({ made++; hostSession(calls) }, LazySessionConfig(this, { it.run() }))
        assertEquals("refresh", session.refresh().await())
        assertEquals("clear", session.clear().await())
        session.close()
        // A count of 1 after two requests and a close means the first session created is reused
        // and never rebuilt.
        assertEquals(1, made)
        // Only the first two names are compared because close is recorded after them.
        assertEquals(listOf("refresh", "clear"), calls.take(2))
    }

    @Test
    fun queuedRequestsFailWhenDrained() = runBlocking {
        val pipeline = RenderPipeline()
        val waiting = CompletableDeferred<Any?>()
        pipeline.queue.add(RenderTask(arrayListOf(), 0, 1, waiting))
        // Draining empties the queue and fails each waiting deferred with a CaptureError, code 3
        // here.
        DrainQueueLambda(pipeline)(this)
        assertTrue(pipeline.queue.isEmpty())
        assertEquals(3, (waiting.getCompletionExceptionOrNull() as CaptureError).code)
        // AwaitItemsLambda awaits each deferred in list order and returns their values, which
        // gives [1, 2].
        assertEquals(listOf<Any?>(1, 2), AwaitItemsLambda(listOf(CompletableDeferred<Any?>(1), CompletableDeferred<Any?>(2)), RenderTask(arrayListOf(), 0, 2, null))(this))
    }

    @Test
    fun viewStateIsAppliedToTheBoundFrame() {
        val zooms = mutableListOf<Float>()
        val zoomed = CompletableDeferred<Unit>()
        val renderer = object : Renderer {
            override fun width() = 100f
            override fun height() = 50f
            override fun zoomTo(scale: Float, frame: RenderFrame): Job { zooms += scale; return zoomed }
            override fun fit(frame: RenderFrame): Job { zooms += 1f; return zoomed }
        }
        val holder = ViewStateHolder(renderer)
        val unbound = holder.publish(ViewState(2f), replace = false, animate = true)
        // The 2f from this unbound publish still reaches zoomTo, ahead of the 3f published after
        // bind.
        assertTrue(unbound.isDone) // no frame yet: given up
        holder.bind(hostSession(mutableListOf()))
        val result = holder.publish(ViewState(3f), replace = false, animate = true)
        // The live state takes 3f at once, while the returned future stays open until the zoom Job
        // completes and then yields null.
        assertEquals(3f, holder.liveState.value.value!!.scale)
        assertFalse(result.isDone)
        zoomed.complete(Unit)
        assertEquals(null, result.get(1, java.util.concurrent.TimeUnit.SECONDS))
        assertEquals(listOf(2f, 3f), zooms)
    }

    @Test
    fun requestsWaitForAFrameAndCompleteThroughTheirSink() = runBlocking {
        val pipeline = RenderPipeline(this)
        val early = CompletableDeferred<Any?>()
        EnqueueItemLambda(arrayListOf("a"), 0, 1, early, pipeline)(this)
        // Without a frame, the request waits in the queue; once the frame is set,
        // ProcessQueueLambda sends it through fetchAll.
        assertEquals(1, pipeline.queue.size) // no frame yet: queued
        val calls = mutableListOf<String>()
        pipeline.frame = hostSession(calls)
        ProcessQueueLambda(pipeline)(this)
        assertEquals("fetchAll", early.await())
        val late = CompletableDeferred<Any?>()
        // With the frame already set, this request goes straight to fetchAll without waiting in
        // the queue.
        EnqueueItemLambda(arrayListOf("b"), 0, 1, late, pipeline)(this)
        assertEquals("fetchAll", late.await())
        assertEquals(listOf("fetchAll", "fetchAll"), calls.filter { it == "fetchAll" })
    }
}
