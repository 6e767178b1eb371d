package consumers

import image.CaptureError

/** Takes a capture error. */
fun interface ErrorConsumer {
    fun accept(error: CaptureError)
}
