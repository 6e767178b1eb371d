package app.dispatch2

/** Where an encoder's input comes from: a surface ([SURFACE]) or buffers ([BUFFER]). */
class EncoderInputSource(val kind: Int) {
    companion object {
        const val SURFACE = 0
        const val BUFFER = 1
    }
}
