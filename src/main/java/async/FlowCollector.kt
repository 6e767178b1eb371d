package async

import dispatchers.MainDispatcher

/** A collector waiting on the main dispatcher, resumed with a value. */
class FlowCollector(private val onResume: (MainDispatcher, Any?) -> Unit) {
    fun resume(dispatcher: MainDispatcher, value: Any?) = onResume(dispatcher, value)
}
