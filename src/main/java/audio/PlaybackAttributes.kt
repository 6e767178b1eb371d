package audio

import android.media.AudioAttributes

/** The attributes audio is played with. */
class PlaybackAttributes(@JvmField val usage: Int, @JvmField val contentType: Int) {
    companion object {
        @JvmField
        val DEFAULT = PlaybackAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_UNKNOWN)
    }
}
