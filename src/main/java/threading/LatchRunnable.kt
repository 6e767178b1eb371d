package threading

import java.util.concurrent.CountDownLatch

/** Kind 1: runs [task], then counts the [latch] down. */
class LatchRunnable(private val kind: Int, private val task: Runnable, private val latch: CountDownLatch) : Runnable {
    override fun run() {
        try {
            task.run()
        } finally {
            latch.countDown()
        }
    }
}
