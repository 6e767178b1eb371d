package app.media

/** An event of the media player, by [type], with its [value]. */
class MediaEvent(val type: Int, val value: Any?)
