package loading

/** A load that ends once, told to [onFinish] with whether it was cancelled. */
class LoadTask(private val onFinish: (Boolean) -> Unit) {
    @Volatile
    var cancelled = false

    fun finish() = onFinish(cancelled)
}
