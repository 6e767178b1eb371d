package app.dispatch2

/** Told of a source's state. */
fun interface SourceObserver {
    fun onNewData(state: Any?)
}
