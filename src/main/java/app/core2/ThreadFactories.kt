/*
 * Gives the platform's default thread factory, plus a wrapper that names each thread it makes.
 */
package app.core2

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Thread factories. */
object ThreadFactories {
    @JvmField
    val DEFAULT: ThreadFactory = Executors.defaultThreadFactory()

    /** Threads from [factory] named [name] and their number. */
    @JvmStatic
    fun named(factory: ThreadFactory, name: String): ThreadFactory {
        // Each call to named gets its own counter, so each wrapper numbers its threads separately:
        // name-1, name-2, and so on.
        val count = AtomicInteger()
        return ThreadFactory { runnable -> factory.newThread(runnable).apply { this.name = name + "-" + count.incrementAndGet() } }
    }
}
