/*
 * Feeds focus changes straight into AudioFocusListener and reads the target's state after each:
 * with kind 0 an AudioFocusManager, holding focus from the system service, updates focusState and
 * passes player commands to the lambda given at construction; with kind 1 a RecorderController
 * sets its worker's pause flag and clears it again.
 */
package app.dispatch4

import android.media.AudioManager
import audio.PauseMode
import audio.recorder.RecorderController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Audio focus changes steer a player (kind 0) and pause or resume a recording (kind 1). */
@RunWith(RobolectricTestRunner::class)
class AudioFocusListenerTest {
    @Test
    fun focusChangesSteerThePlayer() {
        val commands = mutableListOf<Int>()
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!
        val manager = AudioFocusManager(audio, null) { commands += it }
        assertTrue(manager.requestFocus())
        val listener = AudioFocusListener(manager, 0)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        assertEquals(4, manager.focusState)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(3, manager.focusState)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(2, manager.focusState)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(1, manager.focusState)
        // Four changes gave three commands, so one change updates the state without a command.
        assertEquals(listOf(0, 1, -1), commands)
    }

    @Test
    fun focusLossPausesARecordingThatResumesWithIt() {
        val worker = audio.recorder.RecordingWorker().apply { thread = Thread.currentThread() }
        // With PAUSE_RESUME configured, loss sets the worker's isPaused flag and gain clears it.
        val recorder = RecorderController().apply { this.worker = worker; config = RecorderController.RecordConfig(PauseMode.PAUSE_RESUME) }
        val listener = AudioFocusListener(recorder, 1)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertTrue(worker.isPaused.get())
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertFalse(worker.isPaused.get())
    }
}
