/*
 * Turns each task result into either a counted image reference or an error code and hands it to
 * job.P, disposing of the reference itself when P returns false. Closers of one kind share the
 * remaining counter. Once it reads zero and the group's pending counter also reads zero, the
 * group's state is advanced with compare-and-set. cancel disposes of a reference the job already
 * holds, when job.N() is true and the job isn't cancelled.
 */
package app.camera.registry

import app.camera.util.ErrorCode
import atomic.Counter
import com.quaronia.eqnqt.np.NPStringFog

internal class Closer(
    val group: MediaItem,
    val kind: Int,
    val limit: Int,
    val remaining: Counter
) : AdIdService(), ResultCallback {
    override fun finish(result: Any?) {
        // Results that fail isValid become null here; a valid non-image result would fail this
        // cast.
        val proxy = if (ErrorListener.isValid(result)) result as camera.image.SourceImage? else null
        if (proxy != null) {
            // A newly created wrapper is used as is; existing ones are acquired.
            val ref = if (proxy is camera.image.RefCountedImageProxy) proxy.acquire() else {
                // Looks for a counted wrapper inside the proxy so an existing count is shared
                // rather than a second one started.
                val wrapped = proxy.unwrap(camera.image.RefCountedImageProxy::class)
                if (wrapped != null) wrapped.acquire() else camera.image.RefCountedImageProxy(proxy, app.auth.SecureKeyManager(proxy))
            }
            // When P returns false, nobody else took the reference, so it is disposed of here by
            // its runtime type.
            if (!job.P(ErrorListener(ref))) {
                when (ref) {
                    is AutoCloseable -> (ref as AutoCloseable).close()
                    is java.util.concurrent.ExecutorService -> {
                        val pool = ref as java.util.concurrent.ExecutorService
                        // The common pool is never shut down here; every other pool is shut down
                        // and awaited.
                        if (pool !== java.util.concurrent.ForkJoinPool.commonPool()) {
                            var shutdown = pool.isTerminated
                            if (!shutdown) {
                                pool.shutdown()
                                var intr = false
                                do try {
                                    // Waits in one-day slices until termination is confirmed.
                                    shutdown = pool.awaitTermination(1L, java.util.concurrent.TimeUnit.DAYS)
                                } catch (ex: InterruptedException) {
                                    // Only the first interrupt escalates to shutdownNow; later
                                    // ones just keep waiting.
                                    if (!intr) {
                                        intr = true
                                        pool.shutdownNow()
                                    }
                                } while (!shutdown)
                                // Restores the interrupt flag that the catch block swallowed.
                                if (intr) Thread.currentThread().interrupt()
                            }
                        }
                    }
                    else -> throw IllegalArgumentException()
                }
            }
        } else {
            // Reaching here with isValid true means the cast gave null, so result was null. For
            // example, a valid null gives 1, an invalid null gives 2, and an invalid ErrorCode(5)
            // gives 5.
            val code = when {
                ErrorListener.isValid(result) -> 1
                result == null -> 2
                else -> (result as ErrorCode).value
            }
            job.P(ErrorListener(ErrorCode(code)))
        }
        if (remaining.count() == 0) {
            // Any registered listener fails the cast to the callback type.
            for (listener in group.listeners) {
                listener!!
                throw ClassCastException()
            }
            val g = group
            // The group only advances once its pending counter, started at the number of distinct
            // kinds, also reads zero.
            if (g.pending.count() == 0) {
                // Retries when another thread changed the state between the read and the
                // compare-and-set. For example, STARTED moves to STREAM_RESULTS_COMPLETE and
                // FRAME_INFO_COMPLETE moves to COMPLETE; any other state throws.
                while (true) {
                    val actual = g.state.value
                    val next = when (actual) {
                        ApkFileUtils.STARTED -> ApkFileUtils.STREAM_RESULTS_COMPLETE
                        ApkFileUtils.FRAME_INFO_COMPLETE -> ApkFileUtils.COMPLETE
                        else -> throw IllegalStateException("${NPStringFog.decode("")}$g${NPStringFog.decode("")}$actual ")
                    }
                    if (g.state.compareAndSet(actual, next)) {
                        for (listener in g.listeners) {
                            listener!!
                            throw ClassCastException()
                        }
                        if (next == ApkFileUtils.COMPLETE) {
                            for (listener in g.listeners) {
                                listener!!
                                throw ClassCastException()
                            }
                        }
                        // Stops after the first successful transition so the state moves only one
                        // step per call.
                        return
                    }
                }
            }
        }
    }

    override fun cancel() {
        // Takes the stored value only if it passes isValid; otherwise r is null.
        val r = if (job.N() && !job.isCancelled) (job.D() as ErrorListener<*>).value.let { if (ErrorListener.isValid(it)) it else null } else null
        // Nothing to release when no valid value is held.
        val ref = r as camera.image.RefCountedImageProxy? ?: return
        when (ref) {
            is AutoCloseable -> (ref as AutoCloseable).close()
            is java.util.concurrent.ExecutorService -> {
                val pool = ref as java.util.concurrent.ExecutorService
                if (pool !== java.util.concurrent.ForkJoinPool.commonPool()) {
                    var shutdown = pool.isTerminated
                    if (!shutdown) {
                        pool.shutdown()
                        var intr = false
                        do try {
                            shutdown = pool.awaitTermination(1L, java.util.concurrent.TimeUnit.DAYS)
                        } catch (ex: InterruptedException) {
                            if (!intr) {
                                intr = true
                                pool.shutdownNow()
                            }
                        } while (!shutdown)
                        if (intr) Thread.currentThread().interrupt()
                    }
                }
            }
            else -> throw IllegalArgumentException()
        }
    }
}
