package recording

import common.EncoderSession
import encoder.EncodingConfig
import java.util.concurrent.Executor

/**
 * Records video: its current [encoderSession], the encoders it makes with [encoderFactory], on [sequentialExecutor]
 * and [executor], for the [mediaSpec] the device's [capabilities] allow.
 */
class RecordingEngine(
    val encoderFactory: (EncodingConfig) -> Any,
    val sequentialExecutor: Executor,
    val executor: Executor,
    val mediaSpec: VideoSpec,
    val capabilities: Any?,
) {
    var encoderSession = EncoderSession(encoderFactory, sequentialExecutor, executor)
    var encoderConfig: EncodingConfig? = null
    var highResolutionEnabled = false
    var reconfigure = false

    fun needsReconfigure(): Boolean = reconfigure

    companion object {
        @JvmStatic
        fun resolveSpec(mediaSpec: Any?): Any? = mediaSpec
    }
}
