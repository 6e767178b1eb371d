package media.util

/** An event handed to each listener. */
fun interface ListenerEvent {
    fun invoke(listener: Any?)
}
