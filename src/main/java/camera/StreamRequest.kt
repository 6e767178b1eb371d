package camera

import android.util.Range
import android.util.Size
import java.util.concurrent.CompletableFuture

/** A request for a video stream: its input, size and frame rates, for the recording [session]. */
class StreamRequest(val input: Any?, val resolution: Size, val frameRateRange: Range<Int>, val session: Session) {
    /** The recording the stream is for; done once it has ended. */
    class Session {
        val future = CompletableFuture<Any?>()
    }
}
