package capture

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

/** An executor over [delegate] that its owner shuts down. */
class ShutdownExecutor(val delegate: ExecutorService) : Executor {
    val lock = Any()

    override fun execute(command: Runnable) = delegate.execute(command)
}
