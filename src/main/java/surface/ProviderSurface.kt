package surface

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** The surface a stream is drawn into, once its provider gives it. */
class ProviderSurface {
    private val future = Future()

    fun surfaceFuture(): O4.d_2 = future

    fun provide(surface: Any?) {
        future.complete(surface)
    }

    private class Future : CompletableFuture<Any?>(), O4.d_2 {
        override fun addListener(listener: Runnable, executor: Executor) {
            whenComplete { _, _ -> executor.execute(listener) }
        }
    }
}
