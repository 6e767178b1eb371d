package media.muxer

/** Starts (kind 1) or stops (kind 0) an [AsyncMuxer]'s writer. */
class StartStopTask(private val muxer: AsyncMuxer, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val writer = muxer.muxer!!
        if (kind == 1) writer.start() else writer.finish()
        return Unit
    }
}
