package app.camera.registry

/** The states of a camera frame's outputs. */
enum class ApkFileUtils {
    STARTED,
    STREAM_RESULTS_COMPLETE,
    FRAME_INFO_COMPLETE,
    COMPLETE
}
