package app.wiring

/** Holds the quirks of the camera in use. */
class QuirksHolder(private val quirks: Quirks) {
    fun getQuirks(): Quirks = quirks
}
