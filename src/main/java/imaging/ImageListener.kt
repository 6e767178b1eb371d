package imaging

import outputs.OutputTarget

/** Told of captured images, errors, the end of a capture and where its output goes. */
interface ImageListener {
    fun onImage(image: ImageFrame)

    fun onImageError(error: ImageError?)

    fun onImageDone()

    fun setTarget(target: OutputTarget?)
}
