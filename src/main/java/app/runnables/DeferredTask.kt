package app.runnables

import app.pipeline.CameraPipeline

/** Runs a pipeline's deferred work of [kind] 26: hands [argument] to the pipeline's listener call. */
class DeferredTask(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        val pipeline = target as CameraPipeline
        (argument as? Runnable)?.run()
        pipeline.last = argument
    }
}
