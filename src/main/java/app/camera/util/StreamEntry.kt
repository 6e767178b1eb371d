package app.camera.util

/** A stream of a session, by [id], with the outputs it is configured with. */
data class StreamEntry(val id: Int, val config: StreamSpec) {
    /** The outputs of a stream. */
    data class StreamSpec(val outputs: List<OutputTarget>)
}
