package app.async

import kotlinx.coroutines.channels.Channel
import parser.ParseTable

/** A named worker that runs the tasks sent to it, one after another, each traced ([TracedRunAction]). */
class Worker(private val name: String) {
    val tasks = Channel<ParseTable>(Channel.UNLIMITED)

    suspend fun runLoop() {
        for (task in tasks) TracedRunAction(this, task)()
    }

    override fun toString(): String = name
}
