package app.dispatch3

import app.function.ValueConsumer
import java.util.concurrent.atomic.AtomicReference

/** Runs the work of [kind] on [target] with [argument]; kind 9 hands a surface output to its callback. */
class TaskRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            9 -> ((argument as AtomicReference<*>).get() as ValueConsumer<Any?>).accept(target)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
