package flows

/** A subscription to a source, resumed when the source has something for it. */
class Subscription(private val onResume: (Any?) -> Unit) {
    fun resume(value: Any?) = onResume(value)
}
