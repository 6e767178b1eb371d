package frames

/** Schedules frames; its [listener] is told when a frame is due. */
class FrameScheduler(val listener: Listener) {
    fun interface Listener {
        fun dispatch()
    }
}
