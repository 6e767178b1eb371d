package app.core2

import android.os.Process
import java.util.concurrent.ThreadFactory

/** Makes threads through [factory] that run at the given [priority]. */
class PriorityThreadFactory(private val priority: Int, private val factory: ThreadFactory) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = factory.newThread {
        Process.setThreadPriority(priority)
        runnable.run()
    }
}
