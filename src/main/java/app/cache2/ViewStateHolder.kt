/*
 * Keeps a ViewState in LiveData and applies it to a RenderFrame through renderer, returning a
 * future for the resulting job. bind stores the frame and reapplies the current state, and reset
 * reapplies the default. publish cancels the previous job when replace is set or links the new job
 * to it otherwise, then updates the LiveData and links the render job.
 */
package app.cache2

import androidx.lifecycle.MutableLiveData
import app.dispatch.ResultFuture
import app.dispatch5.CallbackAdapter
import app.futures.FutureResults
import app.jobs.FutureAdapters
import app.jobs.JobCollections
import app.model.ViewState
import app.render.Renderer
import app.state.DefaultViewState
import app.util.Threads
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CompletableDeferred

class ViewStateHolder(
    val renderer: Renderer,
) : TaskRequest {

    override fun bind(frame: RenderFrame) {
        pendingFrame = frame
        val state: ViewState = liveState.value.value ?: defaultState.value
        // Animation is skipped only on the first bind at scale 1, where renderer.fit is used. A
        // later bind, or a first bind at scale 2, goes through zoomTo.
        publish(state, replace = false, animate = initialized || state.scale != 1f)
        initialized = true
    }

    override fun reset() {
        publish(defaultState.value, replace = true, animate = true)
    }

    fun publish(state: ViewState, replace: Boolean, animate: Boolean): ResultFuture {
        val job = CompletableDeferred<Unit>()
        val previousJob = pendingJob
        if (previousJob != null) {
            if (replace) {
                previousJob.cancel(NPStringFog.decode(""))
            } else {
                JobCollections.link(job, previousJob)
            }
        }
        pendingJob = job
        // LiveData allows setValue only on the main thread, so other threads use postValue, which
        // applies the state later.
        if (Threads.isMainThread()) {
            liveState.value.value = state
        } else {
            liveState.value.postValue(state)
        }
        val frame = pendingFrame
        // With no bound frame yet the job is cancelled, so the returned future ends cancelled.
        if (frame == null) {
            job.cancel(NPStringFog.decode(""))
        } else {
            val scale = state.scale
            JobCollections.link(
                if (animate) {
                    renderer.zoomTo(scale, frame)
                } else {
                    renderer.fit(frame)
                },
                job)
        }
        val future = FutureAdapters.toFuture(CallbackAdapter(job, 29))
        return FutureResults.wrap(future)
    }

    var pendingJob: CompletableDeferred<Unit>? = null
    var pendingFrame: RenderFrame? = null
    val width: Float = renderer.width()
    val height: Float = renderer.height()
    var initialized = false
    val defaultState: Lazy<DefaultViewState> = lazy { DefaultViewState(1f, width, height) }
    val liveState: Lazy<MutableLiveData<ViewState>> = lazy { MutableLiveData<ViewState>(defaultState.value) }
}
