package app.camera.util

/** A stream of the camera graph: its [id] and its outputs ([items]). */
class ChannelEntry(val id: Int, val items: List<Output>) {
    /** One output of a stream. */
    class Output(val id: Int)
}
