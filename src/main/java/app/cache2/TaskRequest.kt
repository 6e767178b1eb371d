package app.cache2

/** A camera control bound to a session's frame while it has one. */
interface TaskRequest {
    fun bind(frame: RenderFrame)

    fun reset()
}
