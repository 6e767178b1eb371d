package image

import text.FrameObserver

/** Told of captured frames (g), capture errors (h) and the observer to use (l). */
interface CaptureListener {
    fun g(frame: ImageFrame)

    fun h(error: CaptureError)

    fun l(observer: FrameObserver)
}
