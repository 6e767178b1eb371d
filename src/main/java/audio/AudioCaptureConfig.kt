package audio

/** How audio is captured and encoded: bit rate, sample rate and channel count. */
data class AudioCaptureConfig(val bitRate: Int, val sampleRate: Int, val channelCount: Int)
