package app.camera.util

/** A pool that keeps up to [size] released instances for reuse. */
open class TaggedHolder(size: Int) {
    private val pool = arrayOfNulls<Any>(size)
    private var count = 0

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
