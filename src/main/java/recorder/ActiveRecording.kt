package recorder

import java.util.concurrent.CountDownLatch

/** A recording in progress; [stopHandle] stops it. */
class ActiveRecording(val id: Long, val stopHandle: StopHandle = StopHandle()) {
    /** Released once when the recording is to stop. */
    class StopHandle {
        val stopped = CountDownLatch(1)

        fun trigger() = stopped.countDown()
    }
}
