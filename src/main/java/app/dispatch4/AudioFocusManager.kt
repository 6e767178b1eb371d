package app.dispatch4

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Holds the audio focus for a player: on focus changes ([AudioFocusListener] kind 0) it tells the player to play
 * (1), wait (0) or stop (-1) through [playerCommands], and keeps the focus state (1 none, 2 held, 3 lost for a
 * while, 4 ducked), with the volume that goes with it.
 */
class AudioFocusManager(
    private val audioManager: AudioManager,
    val audioAttributes: AudioAttributes?,
    private val playerCommands: (Int) -> Unit,
) {
    var focusState = 1
        private set
    var volumeMultiplier = 1f
        private set
    private var request: AudioFocusRequest? = null

    /** Asks for the focus; true when it was granted. */
    fun requestFocus(): Boolean {
        val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setOnAudioFocusChangeListener(AudioFocusListener(this, 0))
        audioAttributes?.let { builder.setAudioAttributes(it) }
        val focusRequest = builder.build().also { request = it }
        val granted = audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        setFocusState(if (granted) 2 else 1)
        return granted
    }

    fun abandonFocus() {
        request?.let { audioManager.abandonAudioFocusRequest(it) }
        request = null
    }

    fun setFocusState(state: Int) {
        focusState = state
        volumeMultiplier = if (state == 4) 0.2f else 1f
    }

    fun executePlayerCommand(command: Int) = playerCommands(command)
}
