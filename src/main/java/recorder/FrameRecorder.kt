package recorder

/** A recorder whose controller switches frame recording on and off. */
class FrameRecorder(val controller: Any?) {
    companion object {
        /** Hands a frame's [details] to each of the [listeners]. */
        @JvmStatic
        fun record(listeners: List<(Any?) -> Unit>, details: Any?) {
            for (listener in listeners.toList()) listener(details)
        }
    }
}
