package audio

/** What the audio output can play; [DEFAULT] when nothing is known. */
class OutputCapabilities(@JvmField val maxChannelCount: Int) {
    companion object {
        @JvmField
        val DEFAULT = OutputCapabilities(2)
    }
}
