package audio

/** What a recording does when the app loses the audio focus: pause and resume with it, or keep recording. */
enum class PauseMode { PAUSE_RESUME, KEEP_RECORDING }
