package app.render

import app.cache2.RenderFrame
import kotlinx.coroutines.Job

/** Applies the view's zoom to a session's frame; the jobs end when the camera took it. */
interface Renderer {
    fun width(): Float

    fun height(): Float

    fun zoomTo(scale: Float, frame: RenderFrame): Job

    fun fit(frame: RenderFrame): Job
}
