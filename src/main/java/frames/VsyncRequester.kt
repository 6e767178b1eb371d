package frames

import android.view.Choreographer

/** Asks the [choreographer] for the next vsync and hands each frame's time to [onFrame]. */
class VsyncRequester(val choreographer: Choreographer, private val onFrame: (Long) -> Unit) :
    Choreographer.VsyncCallback {
    override fun onVsync(data: Choreographer.FrameData) = onFrame(data.frameTimeNanos)
}
