package text

/** Watches frames as they are captured. */
fun interface FrameObserver {
    fun onFrame(frame: Any?)
}
