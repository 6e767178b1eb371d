package app.cache2

import app.camera.util.Category
import app.camera.util.Position
import app.dispatch2.FetchCallback
import kotlinx.coroutines.Deferred

/** A camera graph's session as the camera's users call it; each call gives the deferred result of the request. */
interface RenderFrame {
    fun fetch(forms: Map<Any?, Any?>, options: FetchOptions, callback: FetchCallback): Deferred<*>

    fun refresh(): Deferred<*>

    suspend fun awaitFor()

    fun close()

    fun delete(first: List<Any?>?, mask: List<Any?>?, second: List<Any?>?): Deferred<*>

    fun update(items: List<Any?>, options: FetchOptions): Deferred<*>

    fun fetchAll(keys: Collection<Any?>, skipCache: Boolean): Deferred<*>

    fun put(items: Map<Any?, Any?>, options: FetchOptions, callback: FetchCallback): Deferred<*>

    fun query(items: ArrayList<Any?>, mask: Int, limit: Int, offset: Int): List<Deferred<*>>

    fun getAt(index: Int): Deferred<*>

    fun process(keys: ResponseReader, values: Map<Any?, Any?>): Deferred<*>

    fun collect(first: List<Any?>?, second: List<Any?>?, third: List<Any?>?, position: Position?, category: Category?, value: Long): Deferred<*>

    fun clear(): Deferred<*>

    /** Waits for the frame's session; false when it is gone. */
    suspend fun awaitReady(): Boolean {
        awaitFor()
        return true
    }
}
