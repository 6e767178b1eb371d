package recording

/** Told of a recording's state. */
fun interface StateObserver {
    fun onStateChanged(state: Any?)
}
