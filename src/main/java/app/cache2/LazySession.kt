/*
 * Lets callers use a session right away while putting off its creation until a call needs it.
 * Before the session exists, each method either starts an async job on config.scope or, for
 * awaitFor, switches to config.dispatcher; that job resolves the session and awaits the matching
 * result. The closed flag links close and resolveDelegate. After close, resolving throws
 * CancellationException, and a session built while close was running is closed at once.
 */
package app.cache2

import com.quaronia.eqnqt.np.NPStringFog
import app.inject.SessionSupplier
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.camera.util.Category
import app.camera.util.Position
import app.dispatch2.FetchCallback
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

// Forwards every call to the session once it exists; until then the call
// resolves the session on the configured scope.
internal class LazySession(
    private val supplier: SessionSupplier,
    private val config: LazySessionConfig,
) : RenderFrame {

    /**
     * Volatile so that a session stored by a coroutine on one thread is seen by fast-path calls on
     * other threads.
     */
    @Volatile private var delegate: CacheSession? = null
    private val closed = AtomicBoolean(false)

    private fun resolveDelegate(): CacheSession {
        if (closed.get()) throw CancellationException(NPStringFog.decode(""))
        val existing = delegate
        if (existing != null) return existing

        val created = supplier.get()
        // The second check covers a close() that ran while supplier.get() was building the
        // session; close() may already have seen a null delegate, so the new session is closed
        // here and never stored.
        if (closed.get()) {
            created.close()
            throw CancellationException(NPStringFog.decode(""))
        }
        delegate = created
        return created
    }

    override fun fetch(
        forms: Map<Any?, Any?>,
        options: FetchOptions,
        callback: FetchCallback,
    ): Deferred<*> = delegate?.fetch(forms, options, callback)
        ?: config.scope.async {
            // The returned Deferred completes with the session's own result, or fails with
            // CancellationException if this wrapper was closed first.
            resolveDelegate().fetch(forms, options, callback).await()
        }

    override fun refresh(): Deferred<*> = delegate?.refresh()
        ?: config.scope.async {
            resolveDelegate().refresh().await()
        }

    override suspend fun awaitFor() {
        // The call goes to the session directly when one is stored; otherwise the caller suspends
        // on config.dispatcher until the session is resolved and its awaitFor finishes.
        delegate?.awaitFor()
            ?: withContext(config.dispatcher.asCoroutineDispatcher()) {
                resolveDelegate().awaitFor()
            }
    }

    override fun close() {
        // getAndSet makes close run only once; later calls return without launching anything.
        if (closed.getAndSet(true)) return
        config.scope.launch {
            // delegate is read inside the launched coroutine, so a session stored before then is
            // closed here; one stored later is handled by resolveDelegate's second check.
            delegate?.close()
        }
    }

    override fun delete(
        first: List<Any?>?,
        mask: List<Any?>?,
        second: List<Any?>?,
    ): Deferred<*> = delegate?.delete(first, mask, second)
        ?: config.scope.async {
            resolveDelegate().delete(first, mask, second).await()
        }

    override fun update(
        items: List<Any?>,
        options: FetchOptions,
    ): Deferred<*> = delegate?.update(items, options)
        ?: config.scope.async {
            resolveDelegate().update(items, options).await()
        }

    override fun fetchAll(
        keys: Collection<Any?>,
        skipCache: Boolean,
    ): Deferred<*> = delegate?.fetchAll(keys, skipCache)
        ?: config.scope.async {
            resolveDelegate().fetchAll(keys, skipCache).await()
        }

    override fun put(
        items: Map<Any?, Any?>,
        options: FetchOptions,
        callback: FetchCallback,
    ): Deferred<*> = delegate?.put(items, options, callback)
        ?: config.scope.async {
            resolveDelegate().put(items, options, callback).await()
        }

    override fun query(
        items: ArrayList<Any?>,
        mask: Int,
        limit: Int,
        offset: Int,
    ): List<Deferred<*>> {
        // size is taken from the caller's list so the deferred path returns one result per item,
        // the same shape the delegate is expected to give.
        val size = items.size
        delegate?.let { return it.query(items, mask, limit, offset) }

        // One shared job resolves the session and waits for all of its per-item results, so the
        // delegate's query runs only once for the whole batch.
        val deferred = config.scope.async {
            resolveDelegate().query(items, mask, limit, offset).awaitAll()
        }

        // For 3 items this returns 3 deferreds that read indexes 0, 1 and 2 of the shared list; a
        // failure anywhere in the batch fails every element.
        return ArrayList<Deferred<*>>(size).apply {
            repeat(size) { idx ->
                add(
                    config.scope.async {
                        // Relies on the session returning at least as many results as there were
                        // items.
                        deferred.await()[idx]
                    }
                )
            }
        }
    }

    override fun getAt(index: Int): Deferred<*> = delegate?.getAt(index)
        ?: config.scope.async {
            resolveDelegate().getAt(index).await()
        }

    override fun process(
        keys: ResponseReader,
        values: Map<Any?, Any?>,
    ): Deferred<*> = delegate?.process(keys, values)
        ?: config.scope.async {
            resolveDelegate().process(keys, values).await()
        }

    override fun collect(
        first: List<Any?>?,
        second: List<Any?>?,
        third: List<Any?>?,
        position: Position?,
        category: Category?,
        value: Long,
    ): Deferred<*> = delegate?.collect(first, second, third, position, category, value)
        ?: config.scope.async {
            resolveDelegate().collect(first, second, third, position, category, value).await()
        }

    /**
     * closed is checked only in resolveDelegate, so once a session is stored, calls reach it
     * directly even after close().
     */
    override fun clear(): Deferred<*> = delegate?.clear()
        ?: config.scope.async {
            resolveDelegate().clear().await()
        }
}
