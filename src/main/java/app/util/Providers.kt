package app.util

import app.camera.tasks.AppComponents
import app.camera.util.TaggedHolder
import app.inject.CachingProvider

/** Cached providers of the camera components' bindings. */
object Providers {
    /** Binding [id] of [components], made once. */
    @JvmStatic
    fun cached(components: AppComponents, id: Int): CachingProvider<Any> =
        CachingProvider<Any>().also { it.delegate = TaggedHolder(components, id, 2) }
}
