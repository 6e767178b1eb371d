package streaming

/** Controls the streams of the current [session]. */
class StreamController {
    var session: StreamSession? = null

    /** The streams a session owns; [reset] drops them. */
    class StreamSession(streamIds: Collection<Int>) {
        private val streams = HashSet(streamIds)

        fun ownsStream(id: Int): Boolean = id in streams

        fun reset() {
            streams.clear()
        }
    }
}
