package media

/** A video's size and the rotation it is shown at. */
data class VideoSizeInfo(val width: Int, val height: Int, val rotationDegrees: Int)
