package app.camera

import app.codec2.Q0_2

/** Resolves a camera session's fetch (kind 0): the list is already the session's, so the fetch completes at once. */
class FutureResolver(private val session: Any, private val kind: Int) : Q0_2.Resolver {
    override fun attachCompleter(completer: Q0_2.Completer): Any {
        completer.set(null)
        return "fetch of $session"
    }
}
