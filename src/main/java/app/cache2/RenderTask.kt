package app.cache2

import kotlinx.coroutines.CompletableDeferred
import tasks.DeferredSink

/** A request queued for the camera: its items (from [index], [count] of them) and the [source] its result goes to. */
class RenderTask(val items: ArrayList<Any?>, val index: Int, val count: Int, val source: CompletableDeferred<*>?) {
    /** Where the request's result goes (its [source]). */
    @Suppress("UNCHECKED_CAST")
    val sink: Any? get() = source?.let { DeferredSink(it as CompletableDeferred<Any?>) }

    override fun toString(): String = "RenderTask($index, $count)"
}
