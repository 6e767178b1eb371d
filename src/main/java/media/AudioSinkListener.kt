package media

/** Told when an audio sink's track has been released. */
fun interface AudioSinkListener {
    fun onReleased()
}
