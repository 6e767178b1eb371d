package app.camera.util

/** A pool that keeps up to [size] released instances for reuse; with a tag, the fonts found (none: no trusted provider). */
open class TaggedHolder(size: Int) {
    private val pool = arrayOfNulls<Any>(size)
    private var count = 0
    var tag = 0
    var fonts: List<*>? = null

    constructor(tag: Int, @Suppress("UNUSED_PARAMETER") unused: Byte) : this(0) {
        this.tag = tag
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
