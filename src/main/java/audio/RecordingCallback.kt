package audio

import android.media.AudioManager
import android.media.AudioRecordingConfiguration

/** Tells the [input]'s callback whether its recording is silenced, as the platform reports it. */
class RecordingCallback(val input: SourceTask.Input) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
        val session = input.audioRecord.audioSessionId
        val config = configs.firstOrNull { it.clientAudioSessionId == session } ?: return
        val callback = input.callback ?: return
        val executor = input.callbackExecutor ?: return
        executor.execute { callback.onSilenced(config.isClientSilenced) }
    }
}
