package player

import media.VideoSizeInfo

/** A video player and the listener told of its video's size. */
class VideoPlayer(val listener: Listener) {
    fun interface Listener {
        fun onVideoSizeChanged(size: VideoSizeInfo)
    }
}
