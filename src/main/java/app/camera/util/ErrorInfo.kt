package app.camera.util

/** The error that a report snapshot carries. */
class ErrorInfo(val message: String?) {
    companion object {
        fun format(message: String?): String = message.orEmpty()
    }
}
