package app.dispatch5

import app.codec2.Q0_2
import kotlinx.coroutines.Job

/**
 * A listener call of kind [kind], handed to each listener of an event; kind 29 resolves a future with the end of the
 * job it was made for ([target]).
 */
class CallbackAdapter(val target: Any?, val kind: Int) : Q0_2.Resolver {
    constructor(kind: Int) : this(null, kind)

    override fun attachCompleter(completer: Q0_2.Completer): Any {
        val job = target as Job
        job.invokeOnCompletion { error -> if (error == null) completer.set(null) else completer.setException(error) }
        return "job $job"
    }
}
