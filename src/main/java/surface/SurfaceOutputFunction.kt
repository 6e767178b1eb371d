package surface

import futures.FutureChain
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import processing.OutputInfo

/** Makes a surface output of an [output] edge's surface once its [surface] provider gives it. */
class SurfaceOutputFunction(
    @JvmField val output: SurfacePipe,
    @JvmField val surface: ProviderSurface,
    @JvmField val format: Int,
    @JvmField val info: OutputInfo,
    @JvmField val camera: Any?
) : FutureChain.AsyncFunction {
    override fun apply(value: Any?): O4.d_2 {
        val result = object : CompletableFuture<Any?>(), O4.d_2 {
            override fun addListener(listener: Runnable, executor: Executor) {
                whenComplete { _, _ -> executor.execute(listener) }
            }
        }
        if (value == null) {
            result.completeExceptionally(IllegalStateException("no surface"))
        } else {
            result.complete(SurfaceOutput(value, format, info))
        }
        return result
    }

    /** A surface, its format and what it shows. */
    class SurfaceOutput(@JvmField val surface: Any, @JvmField val format: Int, @JvmField val info: OutputInfo)
}
