package app.camera.registry

/** Told of an output's result, or that it was cancelled. */
interface ResultCallback {
    fun finish(result: Any?)

    fun cancel()
}
