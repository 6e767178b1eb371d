package tasks

import app.codec2.Q0_2
import common.EncoderSession
import encoder.EncodingConfig
import events.Event
import events.TransportContext
import scheduling.TransportScheduler

/**
 * Kind 2: stores an event for its transport context in the scheduler's event store. Kind 9 (a resolver): makes the
 * session's encoder for the stream request with the config, completing with it.
 */
class MultiTask(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable, Q0_2.Resolver {
    override fun run() {
        if (kind == 2) (first as TransportScheduler).eventStore.persist(second as TransportContext, third as Event)
    }

    override fun attachCompleter(completer: Q0_2.Completer): Any? {
        val session = first as EncoderSession
        try {
            completer.set(session.encoderFactory(third as EncodingConfig))
        } catch (e: Exception) {
            completer.setException(e)
        }
        return session
    }
}
