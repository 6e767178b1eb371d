package config

import recording.VideoSpec

/** Chooses the video MIME type and encoder profile for an input. */
object ConfigResolver {
    /** The MIME type and profile (null: none, the defaults apply) chosen for a video. */
    class Selection(val mimeType: String, val profile: Any?)

    /** The [capabilities]' profile for the [input] when they name one (null: none), for H.264. */
    @JvmStatic
    fun resolve(input: Any?, spec: VideoSpec, capabilities: Any?): Selection {
        val profile = (capabilities as? Map<*, *>)?.get(input)
        return Selection("video/avc", profile)
    }
}
