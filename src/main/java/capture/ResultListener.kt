package capture

/** Told of each frame's info. */
fun interface ResultListener {
    fun onUpdate(info: FrameInfo)
}
