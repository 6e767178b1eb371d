package app.media

import android.media.MediaFormat
import app.util.AudioEncoderBase
import audio.AudioCaptureConfig
import audio.recorder.RecordingWorker

/** An audio encoder whose format captures and writes by itself (no platform codec). */
class SyncEncoder(
    val config: AudioCaptureConfig,
    val base: AudioEncoderBase,
    val format: MediaFormat,
    val worker: RecordingWorker,
)
