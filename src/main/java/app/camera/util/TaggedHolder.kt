package app.camera.util

import android.hardware.camera2.CameraManager
import app.camera.registry.CameraManagerWrapper
import app.camera.registry.ResourceReleaser
import app.camera.tasks.AppComponents
import app.camera.tasks.ExecutorProvider
import app.inject.Provider

/**
 * A pool that keeps up to [size] released instances for reuse; with a tag, the fonts found (none: no trusted provider).
 * Made for camera components, it provides their binding [tag] (see [get]).
 */
open class TaggedHolder(size: Int) : Provider<Any?> {
    private val pool = arrayOfNulls<Any>(size)
    private var count = 0
    var tag = 0
    var fonts: List<*>? = null

    constructor(tag: Int, @Suppress("UNUSED_PARAMETER") unused: Byte) : this(0) {
        this.tag = tag
    }

    private var components: AppComponents? = null

    constructor(components: AppComponents, tag: Int, @Suppress("UNUSED_PARAMETER") unused: Int) : this(0) {
        this.components = components
        this.tag = tag
    }

    /** Binding [tag] of the camera components: 0 the camera executor, 1 its handler, 5 the camera manager, 9 what releases their threads. */
    override fun get(): Any? {
        val components = checkNotNull(components)
        return when (tag) {
            0 -> ExecutorProvider(components.settings, components.threadLazy.get() as ResourceReleaser, 1).invoke()
            1 -> ExecutorProvider(components.settings, components.threadLazy.get() as ResourceReleaser, 0).invoke()
            5 -> CameraManagerWrapper(checkNotNull(components.context.getSystemService(CameraManager::class.java)))
            9 -> ResourceReleaser()
            else -> throw AssertionError(tag)
        }
    }

    constructor(fonts: List<*>, tag: Int) : this(0) {
        this.fonts = fonts
        this.tag = tag
    }

    open fun acquire(): Any? {
        if (count == 0) return null
        val instance = pool[--count]
        pool[count] = null
        return instance
    }

    open fun release(instance: Any): Boolean {
        for (i in 0 until count) check(pool[i] !== instance) { "already in the pool" }
        if (count == pool.size) return false
        pool[count++] = instance
        return true
    }
}
