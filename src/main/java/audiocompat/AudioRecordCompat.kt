/*
 * Exposes the AudioRecord recording-callback calls as static methods for Java callers.
 * Registration is skipped when the executor or the callback is null.
 */
package audiocompat

import android.media.AudioManager
import android.media.AudioRecord
import java.util.concurrent.Executor

/** Recording callbacks of an audio recorder (API 29 and above). */
object AudioRecordCompat {
    @JvmStatic
    fun registerCallback(record: AudioRecord, executor: Executor?, callback: AudioManager.AudioRecordingCallback?) {
        // A null executor or callback makes this a no-op, so null is never passed to the platform.
        if (executor != null && callback != null) record.registerAudioRecordingCallback(executor, callback)
    }

    @JvmStatic
    fun unregisterCallback(record: AudioRecord, callback: AudioManager.AudioRecordingCallback) =
        record.unregisterAudioRecordingCallback(callback)
}
