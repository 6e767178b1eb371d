package fetching

/** A fetch that ends once, told to [onFinish] with whether it was cancelled. */
class FetchTask(private val onFinish: (Boolean) -> Unit) {
    @Volatile
    var cancelled = false

    fun finish() = onFinish(cancelled)
}
