package app.util

import java.util.concurrent.Callable

/** Runs a runnable as a callable (kind 1: with no result). */
class RunnableCallable(private val runnable: Runnable, private val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        runnable.run()
        return null
    }
}
