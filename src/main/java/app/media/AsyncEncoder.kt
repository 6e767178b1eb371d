package app.media

import android.media.MediaFormat
import app.util.AudioEncoderBase
import audio.AudioCaptureConfig
import audio.recorder.RecordingWorker

/** An audio encoder run by the platform codec [codecName] in [format] for a recording. */
class AsyncEncoder(
    val config: AudioCaptureConfig,
    val base: AudioEncoderBase,
    val format: MediaFormat,
    val worker: RecordingWorker,
    val codecName: String,
)
