/*
 * Turns platform audio focus changes into actions on one of two targets, chosen by kind. Kind 0
 * drives an AudioFocusManager's player commands and focus state, and any other kind pauses or
 * resumes a RecorderController's worker. Android codes are 1 for gain, -1 for loss, -2 for
 * transient loss and -3 for a duckable transient loss.
 */
package app.dispatch4

import android.media.AudioManager
import audio.PauseMode
import audio.recorder.RecorderController
import com.quaronia.eqnqt.np.NPStringFog

class AudioFocusListener(val target: Any, val kind: Int) : AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
        when(kind) {
            0 -> {
                val manager = target as AudioFocusManager
                // Both transient losses skip this block and are handled below, so only permanent
                // loss, gain and unknown codes are decided here.
                if (focusChange != -3 && focusChange != -2) {
                    if (focusChange == -1) {
                        // On permanent loss the command runs before focus is abandoned, and state
                        // 1 is recorded last.
                        manager.executePlayerCommand(-1)
                        manager.abandonFocus()
                        manager.setFocusState(1)
                        return
                    } else if (focusChange != 1) {
                        val message = NPStringFog.decode("")
                        cn.jiguang.a.b_2.m(focusChange, NPStringFog.decode(""), message)
                        return
                    } else {
                        manager.setFocusState(2)
                        manager.executePlayerCommand(1)
                        return
                    }
                }
                if (focusChange == -2) {
                    manager.executePlayerCommand(0)
                    manager.setFocusState(3)
                    return
                }
                // Ducking: content type 1 pauses instead of lowering the volume
                val attributes = manager.audioAttributes
                // Missing attributes count as a non-speech type, so state 4 is set and playback
                // keeps running.
                if (attributes == null || attributes.contentType != 1) {
                    manager.setFocusState(4)
                    return
                } else {
                    manager.executePlayerCommand(0)
                    manager.setFocusState(3)
                }
            }
            else -> {
                val rc = target as RecorderController
                val lostFocusCodes = setOf(-1, -2, -3)
                // Any loss code pauses only an active worker, by raising both flags.
                if (focusChange in lostFocusCodes) {
                    rc.worker?.let { if (it.isActive()) { it.pauseRequested.set(true); it.isPaused.set(true) } }
                } else if (focusChange == 1) {
                    val engine = rc.worker
                    // Resuming needs PAUSE_RESUME mode and a worker that has a thread and is
                    // paused; config must be non-null or the !! throws.
                    if (rc.config!!.pauseMode == PauseMode.PAUSE_RESUME &&
                        engine != null && engine.thread != null && engine.isPaused.get()
                    ) engine.resume()
                }
            }
        }
    }
}
