package app.keys

import java.util.concurrent.Executor

/** The executor location updates are delivered on. */
class CipherConstants(private val delegate: Executor) : Executor {
    override fun execute(command: Runnable) = delegate.execute(command)
}
