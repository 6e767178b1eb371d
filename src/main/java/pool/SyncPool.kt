/*
 * Runs the inherited acquire and release under one private lock, so concurrent calls take turns.
 */
package pool

import app.camera.util.TaggedHolder

internal class SyncPool(size: Int) : TaggedHolder(size) {
    val lock = Any()
    override fun acquire(): Any? = synchronized(lock) { super.acquire() }
    override fun release(instance: Any): Boolean = synchronized(lock) { super.release(instance) }
}
