package camera.image

import android.media.ImageWriter

/** An image writer for a surface, with the [id] it was made for; counts the images the surface released. */
class ImageWriterWrapper(val writer: ImageWriter, val id: Int) : ImageWriter.OnImageReleasedListener {
    var releasedImages = 0
        private set

    override fun onImageReleased(writer: ImageWriter) {
        releasedImages++
    }
}
