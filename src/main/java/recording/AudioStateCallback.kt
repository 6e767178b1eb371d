package recording

/** Told whether the audio input is silenced. */
fun interface AudioStateCallback {
    fun onSilenced(silenced: Boolean)
}
