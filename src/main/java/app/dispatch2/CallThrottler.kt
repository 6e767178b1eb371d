package app.dispatch2

/** The encoder profiles of one camera quality: default duration, file format, audio and video profiles. */
data class CallThrottler(
    val defaultDurationSeconds: Int,
    val recommendedFileFormat: Int,
    val audioProfiles: List<BindSession>,
    val videoProfiles: List<AgentHeaders>,
)
