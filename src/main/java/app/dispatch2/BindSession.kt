package app.dispatch2

/** An audio encoder profile: codec, media type, bit rate, sample rate, channels and profile. */
data class BindSession(val codec: Int, val mediaType: String, val bitrate: Int, val sampleRate: Int, val channels: Int, val profile: Int)
