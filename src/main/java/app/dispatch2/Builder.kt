package app.dispatch2

/** Makes the unchangeable encoder profiles of a quality. */
object Builder {
    @JvmStatic
    fun create(defaultDurationSeconds: Int, recommendedFileFormat: Int, audio: List<BindSession>, video: List<AgentHeaders>) =
        CallThrottler(defaultDurationSeconds, recommendedFileFormat, audio.toList(), video.toList())
}
