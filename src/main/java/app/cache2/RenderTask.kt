package app.cache2

import kotlinx.coroutines.CompletableDeferred

/** A request queued for the camera: its items (from [index], [count] of them) and the [source] its result goes to. */
class RenderTask(val items: ArrayList<Any?>, val index: Int, val count: Int, val source: CompletableDeferred<*>?) {
    override fun toString(): String = "RenderTask($index, $count)"
}
