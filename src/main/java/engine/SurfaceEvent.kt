package engine

import media.VideoSizeInfo

/** The video surface's new size. */
class SurfaceEvent(val videoSize: VideoSizeInfo)
